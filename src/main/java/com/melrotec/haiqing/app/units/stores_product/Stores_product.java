/*
 * Describes the "stores_product" unit, which is not placed on the root stack and opens
 * ProductActivity as its page. It is Parcelable through BaseUnit, and CREATOR rebuilds it with the
 * protected Parcel constructor. That constructor assigns neither of the two values the no-argument
 * constructor sets.
 */
package com.melrotec.haiqing.app.units.stores_product;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.stores_product.page.ProductActivity;

public class Stores_product extends BaseUnit implements Parcelable {

    public Stores_product() {
        this.rootStack = false;
        this.unitKey = "stores_product";
    }

    @Override
    public Class<?> getMainPage() {
        return ProductActivity.class;
    }

    protected Stores_product(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<Stores_product> CREATOR = new Creator<Stores_product>() {
        @Override
        public Stores_product createFromParcel(Parcel source) {
            return new Stores_product(source);
        }

        @Override
        public Stores_product[] newArray(int size) {
            return new Stores_product[size];
        }
    };

}
