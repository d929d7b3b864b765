/*
 * Routes the user_order unit to one of two pages depending on its param. The Parcel constructor
 * and CREATOR rebuild the descriptor from a Parcel and rely on the base class for every field.
 */
package com.melrotec.haiqing.app.units.user_order;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.user_order.page.OrderDetailsActivity;
import com.melrotec.haiqing.app.units.user_order.page.OrderListActivity;
import com.melrotec.haiqing.app.utils.JsonUtil;

/**
 * Unit "user_order": the user's orders (user_order/lists), or with param id one order (user_order/detail). Texts from
 * u.user_order.
 */
public class User_order extends BaseUnit implements Parcelable {
    public User_order() {
        unitKey = "user_order";
    }

    protected User_order(Parcel in) {
        super(in);
    }

    /**
     * Example: param {"id":"12"} opens OrderDetailsActivity, while param {} or an empty id opens
     * OrderListActivity.
     */
    @Override
    public Class<?> getMainPage() {
        return TextUtils.isEmpty(JsonUtil.getJsonData(param, "id")) ? OrderListActivity.class : OrderDetailsActivity.class;
    }

    public static final Creator<User_order> CREATOR = new Creator<User_order>() {
        @Override
        public User_order createFromParcel(Parcel in) {
            return new User_order(in);
        }

        @Override
        public User_order[] newArray(int size) {
            return new User_order[size];
        }
    };
}
