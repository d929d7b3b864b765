/*
 * Describes the "stores" unit. The constructor gives it the unit key, container key "main",
 * root-stack and animation flags and local construction, and getMainPage names MainPage as the
 * page it opens. Parceling writes and reads only what BaseUnit handles, and CREATOR rebuilds
 * instances through the protected Parcel constructor.
 */
package com.melrotec.haiqing.app.units.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.container.MainPage;
import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.pdu.base.BaseUnitActivity;

public class Stores extends BaseUnit implements Parcelable {

    @Override
    public Class<?> getMainPage() {
        return MainPage.class;
    }

    public Stores() {
        this.containerKey = "main";
        this.rootStack = true;
        this.anim = true;
        this.construct = BaseUnitActivity.LOCAL;
        this.unitKey = "stores";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * This constructor does not set the values the no-argument constructor assigns, so they come
     * back only as far as BaseUnit reads them from the parcel.
     */
    protected Stores(Parcel in) {
        super(in);
    }

    public static final Creator<Stores> CREATOR = new Creator<Stores>() {
        @Override
        public Stores createFromParcel(Parcel source) {
            return new Stores(source);
        }

        @Override
        public Stores[] newArray(int size) {
            return new Stores[size];
        }
    };

}
