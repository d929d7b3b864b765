/*
 * Maps the user_transaction unit to its screen: getMainPage reads action from the param JSON and
 * returns RechargeActivity for "recharge", TransactionActivity for "transaction", or null
 * otherwise. It adds no fields, so its Parcelable support only passes BaseUnit's state through
 * super in both directions.
 */
package com.melrotec.haiqing.app.units.user_transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.pdu.base.BaseUnitActivity;
import com.melrotec.haiqing.app.units.user_transaction.page.RechargeActivity;
import com.melrotec.haiqing.app.units.user_transaction.page.TransactionActivity;
import com.melrotec.haiqing.app.utils.JsonUtil;

/**
 * @option recharge | 充值
 * @option transaction | 交易
 */
public class User_transaction extends BaseUnit implements Parcelable {
    public User_transaction() {
        this.unitKey = "user_transaction";
        this.construct = BaseUnitActivity.SERVER;
    }

    protected User_transaction(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        String action = JsonUtil.getJsonData(JSON.parseObject(param), "action");
        switch (action) {
            case "recharge":
                return RechargeActivity.class;

            case "transaction":
                return TransactionActivity.class;

            // Any other action, e.g. "refund", gives null, so no page is chosen.
            default:
                return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only BaseUnit's state, which matches the Parcel constructor that reads it back
        // through super.
        super.writeToParcel(dest, flags);
    }

    public static final Creator<User_transaction> CREATOR = new Creator<User_transaction>() {
        @Override
        public User_transaction createFromParcel(Parcel in) {
            return new User_transaction(in);
        }

        @Override
        public User_transaction[] newArray(int size) {
            return new User_transaction[size];
        }
    };
}
