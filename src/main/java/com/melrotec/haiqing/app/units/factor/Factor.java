/*
 * Registers a unit keyed "factor" whose main page is FactorActivity, and makes it Parcelable so it
 * can be passed in a Parcel; Factor declares no fields of its own, so BaseUnit both writes and
 * reads everything it carries.
 */
package com.melrotec.haiqing.app.units.factor;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.factor.page.FactorActivity;

public class Factor extends BaseUnit implements Parcelable {
    public Factor() {
        this.unitKey = "factor";
    }

    @Override
    public Class<?> getMainPage() {
        return FactorActivity.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected Factor(Parcel in) {
        super(in);
    }

    /**
     * CREATOR rebuilds through the protected Parcel constructor, whose BaseUnit read must consume
     * the Parcel in the same order that BaseUnit.writeToParcel wrote it.
     */
    public static final Creator<Factor> CREATOR = new Creator<Factor>() {
        @Override
        public Factor createFromParcel(Parcel source) {
            return new Factor(source);
        }

        @Override
        public Factor[] newArray(int size) {
            return new Factor[size];
        }
    };
}
