package com.melrotec.haiqing.app.units.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.download.page.DownloadActivity;

/**
 * Unit "download": choosing the videos of a course to download (param no, the product). Its pages are built from
 * u.download; the pages of my downloads (unit "mydownload") use it too.
 */
public class Download extends BaseUnit implements Parcelable {
    public Download() {
        // The key ties this unit to its page data in u.download.
        unitKey = "download";
    }

    /**
     * This class adds no state, so writing and reading the parcel are left wholly to BaseUnit.
     */
    protected Download(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<Download> CREATOR = new Parcelable.Creator<Download>() {
        @Override
        public Download createFromParcel(Parcel source) {
            return new Download(source);
        }

        @Override
        public Download[] newArray(int size) {
            return new Download[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return DownloadActivity.class;
    }
}
