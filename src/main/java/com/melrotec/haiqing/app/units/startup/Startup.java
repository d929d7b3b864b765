/*
 * Describes the startup unit. The constructor sets its BaseUnit settings: a root stack, no
 * animation and no construct. getMainPage names StartupActivity as its screen, and parcelling is
 * handed to BaseUnit.
 */
package com.melrotec.haiqing.app.units.startup;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.startup.page.StartupActivity;

public class Startup extends BaseUnit implements Parcelable {

    public Startup() {
        this.containerKey = null;
        this.rootStack = true;
        this.anim = false;
        this.construct = null;
        this.unitKey = "startup";
    }

    @Override
    public Class<?> getMainPage() {
        return StartupActivity.class;
    }


    /**
     * Reading is left entirely to BaseUnit, which matches writeToParcel, so a field added here
     * would need to be handled on both sides.
     */
    protected Startup(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild a Startup from a Parcel, and it uses the
     * parcel constructor.
     */
    public static final Creator<Startup> CREATOR = new Creator<Startup>() {
        @Override
        public Startup createFromParcel(Parcel source) {
            return new Startup(source);
        }

        @Override
        public Startup[] newArray(int size) {
            return new Startup[size];
        }
    };
}
