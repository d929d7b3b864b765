/*
 * Describes the webview unit for routing. The no-arg constructor sets its key, getMainPage always
 * answers WebViewActivity, and the Parcel constructor with CREATOR rebuilds it from a Parcel using
 * only the base class's fields. How the url, title and extra params are used is decided by
 * WebViewActivity.
 */
package com.melrotec.haiqing.app.units.webview;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.webview.page.WebViewActivity;

/**
 * Unit "webview": a web page, openUnit://webview?url=…[&title=…][&other=…] (the other params go on the url's query).
 */
public class Webview extends BaseUnit implements Parcelable {

    public Webview() {
        unitKey = "webview";
    }

    protected Webview(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return WebViewActivity.class;
    }

    public static final Creator<Webview> CREATOR = new Creator<Webview>() {
        @Override
        public Webview createFromParcel(Parcel in) {
            return new Webview(in);
        }

        @Override
        public Webview[] newArray(int size) {
            return new Webview[size];
        }
    };
}
