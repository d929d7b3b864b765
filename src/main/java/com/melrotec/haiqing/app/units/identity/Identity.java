package com.melrotec.haiqing.app.units.identity;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.identity.page.IdentityActivity;

/**
 * Unit "identity": the memberships (products of type identity in p.product) the user may buy, one tab each; param no
 * selects one. Texts from u.identity.
 */
public class Identity extends BaseUnit implements Parcelable {
    /**
     * unitKey "identity" names the unit this descriptor opens. The Parcel constructor leaves
     * restoring it to super(in).
     */
    public Identity() {
        unitKey = "identity";
    }

    protected Identity(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return IdentityActivity.class;
    }

    /**
     * Required by Parcelable. It rebuilds through the protected Parcel constructor.
     */
    public static final Creator<Identity> CREATOR = new Creator<Identity>() {
        @Override
        public Identity createFromParcel(Parcel in) {
            return new Identity(in);
        }

        @Override
        public Identity[] newArray(int size) {
            return new Identity[size];
        }
    };
}
