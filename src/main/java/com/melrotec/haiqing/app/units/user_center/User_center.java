/*
 * Describes the user center unit to the routing layer. The no-arg constructor fixes its container,
 * root-stack, animation and build settings. getMainPage names the page that hosts it. The Parcel
 * constructor and CREATOR let the descriptor be rebuilt after it has been passed in a Parcel.
 */
package com.melrotec.haiqing.app.units.user_center;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.container.MainPage;
import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.pdu.base.BaseUnitActivity;

/**
 * Unit descriptor for the user center tab of the main page (openUnit://user_center selects it); built locally from u.user_center.
 */
public class User_center extends BaseUnit implements Parcelable {

    public User_center() {
        containerKey = "main";
        rootStack = true;
        anim = true;
        construct = BaseUnitActivity.LOCAL;
        unitKey = "user_center";
    }

    @Override
    public Class<?> getMainPage() {
        return MainPage.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the base fields are written, so the Parcel constructor, which only calls super, reads
     * back exactly what was written here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected User_center(Parcel in) {
        super(in);
    }

    public static final Creator<User_center> CREATOR = new Creator<User_center>() {
        @Override
        public User_center createFromParcel(Parcel source) {
            return new User_center(source);
        }

        @Override
        public User_center[] newArray(int size) {
            return new User_center[size];
        }
    };

}
