package com.melrotec.haiqing.app.units.stores_cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.stores_product.page.CartActivity;

/**
 * Unit descriptor for the cart page (the store's cart button runs openUnit://stores_cart); it reads its data from the pool.
 */
public class Stores_cart extends BaseUnit implements Parcelable {

    public Stores_cart() {
        // unitKey must match the stores_cart in the openUnit links that open this page.
        this.rootStack = false;
        this.unitKey = "stores_cart";
    }

    @Override
    public Class<?> getMainPage() {
        return CartActivity.class;
    }

    /**
     * Restores only what BaseUnit wrote, because this class stores nothing of its own.
     */
    protected Stores_cart(Parcel in) {
        super(in);
    }

    public static final Creator<Stores_cart> CREATOR = new Creator<Stores_cart>() {
        @Override
        public Stores_cart createFromParcel(Parcel source) {
            return new Stores_cart(source);
        }

        @Override
        public Stores_cart[] newArray(int size) {
            return new Stores_cart[size];
        }
    };
}
