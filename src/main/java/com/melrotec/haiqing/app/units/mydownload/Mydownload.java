/*
 * Declares the download unit. It sets unitKey to "mydownload", names DownloadCourseActivity as the
 * page to open, and is Parcelable. It adds no fields of its own, so all parceling is left to
 * BaseUnit.
 */
package com.melrotec.haiqing.app.units.mydownload;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.mydownload.page.DownloadCourseActivity;

public class Mydownload extends BaseUnit implements Parcelable {

    public Mydownload(){
        super();
        unitKey = "mydownload";
    }

    /**
     * Rebuilds a unit from a Parcel through BaseUnit. CREATOR calls it, and it reads only what
     * BaseUnit.writeToParcel wrote.
     */
    protected Mydownload(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Mydownload> CREATOR = new Parcelable.Creator<Mydownload>() {
        @Override
        public Mydownload createFromParcel(Parcel in) {
            return new Mydownload(in);
        }

        @Override
        public Mydownload[] newArray(int size) {
            return new Mydownload[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public Class<?> getMainPage() {
        return DownloadCourseActivity.class;
    }
}
