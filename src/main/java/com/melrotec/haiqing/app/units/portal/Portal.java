/*
 * Declares the portal unit, marked as a root stack with unit key "portal", whose main page is
 * LoginActivity; it holds no state of its own, so parcelling passes straight to BaseUnit.
 */
package com.melrotec.haiqing.app.units.portal;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.portal.page.LoginActivity;

public class Portal extends BaseUnit implements Parcelable {
    {
        this.rootStack = true;
        this.unitKey = "portal";
    }

    @Override
    public Class<?> getMainPage() {
        return LoginActivity.class;
    }

    public Portal() {

    }

    protected Portal(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * CREATOR rebuilds a Portal through the Parcel constructor, so BaseUnit reads back what
     * writeToParcel wrote.
     */
    public static final Creator<Portal> CREATOR = new Creator<Portal>() {
        @Override
        public Portal createFromParcel(Parcel in) {
            return new Portal(in);
        }

        @Override
        public Portal[] newArray(int size) {
            return new Portal[size];
        }
    };
}
