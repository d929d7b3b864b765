/*
 * Describes the progress unit: unitKey is progress, construction is LOCAL, and getMainPage names
 * ProgressListActivity as the page to open. The Parcel constructor and CREATOR rebuild it through
 * BaseUnit, which holds all of its state.
 */
package com.melrotec.haiqing.app.units.progress;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.pdu.base.BaseUnitActivity;
import com.melrotec.haiqing.app.units.progress.page.ProgressListActivity;

/**
 * Unit descriptor for the study progress report (openUnit://progress), one tab per subject; built locally from
 * u.progress.
 */
public class Progress extends BaseUnit implements Parcelable {

    public Progress() {
        // LOCAL marks the unit data as built on the device instead of requested from the server.
        construct = BaseUnitActivity.LOCAL;
        unitKey = "progress";
    }

    @Override
    public Class<?> getMainPage() {
        return ProgressListActivity.class;
    }

    protected Progress(Parcel in) {
        super(in);
    }

    public static final Creator<Progress> CREATOR = new Creator<Progress>() {
        @Override
        public Progress createFromParcel(Parcel source) {
            return new Progress(source);
        }

        @Override
        public Progress[] newArray(int size) {
            return new Progress[size];
        }
    };
}
