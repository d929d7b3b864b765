/*
 * Describes the first-run startup unit. Like Startup, it is a root-stack unit, but it is animated
 * and uses BaseUnitActivity.SERVER as its construct. getMainPage names StartupFirstActivity.
 * Parcel reading and writing, as well as open, all pass straight to BaseUnit.
 */
package com.melrotec.haiqing.app.units.startup_first;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.pdu.base.BaseUnitActivity;
import com.melrotec.haiqing.app.units.startup_first.page.StartupFirstActivity;

public class Startup_first extends BaseUnit implements Parcelable {

    public Startup_first() {
        this.containerKey = null;
        this.rootStack = true;
        this.anim = true;
        // Startup leaves construct null; this unit sets it to SERVER.
        this.construct = BaseUnitActivity.SERVER;
        this.unitKey = "startup_first";
    }


    protected Startup_first(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Overriding open adds no behaviour here; it only calls BaseUnit's version.
     */
    @Override
    public void open(String key, Activity activity) {
        super.open(key, activity);
    }

    public static final Creator<Startup_first> CREATOR = new Creator<Startup_first>() {
        @Override
        public Startup_first createFromParcel(Parcel source) {
            return new Startup_first(source);
        }

        @Override
        public Startup_first[] newArray(int size) {
            return new Startup_first[size];
        }
    };

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Class<?> getMainPage() {
        return StartupFirstActivity.class;
    }
}
