/*
 * Describes the settings unit and picks its page from param. getMainPage returns UserInfoActivity
 * when param's page value is user_info, and SettingActivity for any other value. BaseUnit handles
 * parcelling, so param makes the trip and the same choice is made after unparcelling.
 */
package com.melrotec.haiqing.app.units.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.settings.page.SettingActivity;
import com.melrotec.haiqing.app.units.settings.page.UserInfoActivity;
import com.melrotec.haiqing.app.utils.JsonUtil;

/**
 * Settings (openUnit://settings): the rows of u.settings; openUnit://settings?page=user_info opens the user info page.
 */
public class Settings extends BaseUnit implements Parcelable {
    public Settings() {
        this.unitKey = "settings";
    }

    @Override
    public Class<?> getMainPage() {
        // This is checked each time the page is requested, so the result follows the current
        // param. For example, page=user_info opens the user info page.
        return "user_info".equals(JsonUtil.getJsonData(param, "page")) ? UserInfoActivity.class : SettingActivity.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected Settings(Parcel in) {
        super(in);
    }

    public static final Creator<Settings> CREATOR = new Creator<Settings>() {
        @Override
        public Settings createFromParcel(Parcel source) {
            return new Settings(source);
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };
}
