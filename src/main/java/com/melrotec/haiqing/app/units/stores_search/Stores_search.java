package com.melrotec.haiqing.app.units.stores_search;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.stores_product.page.SearchActivity;

/**
 * Unit descriptor for the store search page (the store's search button runs openUnit://stores_search); it reads its data from the pool.
 */
public class Stores_search extends BaseUnit implements Parcelable {

    public Stores_search() {
        this.rootStack = false;
        // unitKey must match the stores_search in the openUnit links that open this page.
        this.unitKey = "stores_search";
    }

    @Override
    public Class<?> getMainPage() {
        return SearchActivity.class;
    }

    /**
     * Restores only what BaseUnit wrote, because this class stores nothing of its own.
     */
    protected Stores_search(Parcel in) {
        super(in);
    }

    public static final Creator<Stores_search> CREATOR = new Creator<Stores_search>() {
        @Override
        public Stores_search createFromParcel(Parcel source) {
            return new Stores_search(source);
        }

        @Override
        public Stores_search[] newArray(int size) {
            return new Stores_search[size];
        }
    };
}
