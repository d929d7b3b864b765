/*
 * Describes the wrong-questions unit. A no-argument instance marks itself as built locally under
 * the key wrongs, and getMainPage points to the list activity. The Parcel constructor and CREATOR
 * let the unit travel in an Intent extra.
 */
package com.melrotec.haiqing.app.units.wrongs;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.pdu.base.BaseUnitActivity;
import com.melrotec.haiqing.app.units.wrongs.page.WrongsListActivity;

/**
 * Unit descriptor for the wrong questions (openUnit://wrongs), one tab per subject; built locally from
 * u.wrongs.
 */
public class Wrongs extends BaseUnit implements Parcelable {

    public Wrongs() {
        construct = BaseUnitActivity.LOCAL;
        unitKey = "wrongs";
    }

    @Override
    public Class<?> getMainPage() {
        return WrongsListActivity.class;
    }

    /**
     * CREATOR uses this to rebuild a unit from a parcel; it does not set the defaults that the
     * no-argument constructor sets.
     */
    protected Wrongs(Parcel in) {
        super(in);
    }

    public static final Creator<Wrongs> CREATOR = new Creator<Wrongs>() {
        @Override
        public Wrongs createFromParcel(Parcel source) {
            return new Wrongs(source);
        }

        @Override
        public Wrongs[] newArray(int size) {
            return new Wrongs[size];
        }
    };
}
