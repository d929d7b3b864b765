package com.melrotec.haiqing.app.units.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.container.MainPage;
import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.pdu.base.BaseUnitActivity;

/**
 * Unit descriptor for the home tab, which opens in the main container as a root stack with
 * animation and is built locally from u.home.
 */
public class Home extends BaseUnit implements Parcelable {

    public Home() {
        // Opens in the main container as the root of its stack, with animation.
        containerKey = "main";
        rootStack = true;
        anim = true;
        // LOCAL: the unit is built from local data rather than a server reply.
        construct = BaseUnitActivity.LOCAL;
        unitKey = "home";
    }

    @Override
    public Class<?> getMainPage() {
        // Home has no page of its own: it opens the main container page.
        return MainPage.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No state of its own: only BaseUnit's fields go into the parcel.
        super.writeToParcel(dest, flags);
    }

    protected Home(Parcel in) {
        super(in);
    }

    /**
     * Parcelable needs this CREATOR so the unit can be rebuilt from a Parcel.
     */
    public static final Creator<Home> CREATOR = new Creator<Home>() {
        @Override
        public Home createFromParcel(Parcel source) {
            return new Home(source);
        }

        @Override
        public Home[] newArray(int size) {
            return new Home[size];
        }
    };

}
