/*
 * Describes the news unit as part of the main container rather than a page of its own. The
 * constructor sets containerKey to main, makes the unit a root-stack entry with animation and
 * LOCAL construction, and getMainPage returns MainPage. BaseUnit handles parcelling.
 */
package com.melrotec.haiqing.app.units.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.container.MainPage;
import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.pdu.base.BaseUnitActivity;

/**
 * Unit descriptor for the news tab of the main page (openUnit://news selects it); built locally from u.news.
 */
public class News extends BaseUnit implements Parcelable {

    public News() {
        // The key main ties this unit to the main container, which MainPage hosts.
        containerKey = "main";
        rootStack = true;
        anim = true;
        construct = BaseUnitActivity.LOCAL;
        unitKey = "news";
    }

    @Override
    public Class<?> getMainPage() {
        // There is no news activity; opening the unit brings up MainPage, which holds the news
        // tab.
        return MainPage.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected News(Parcel in) {
        super(in);
    }

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel source) {
            return new News(source);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

}
