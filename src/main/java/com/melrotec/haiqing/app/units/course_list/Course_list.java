/*
 * Describes the course_list unit to the base unit framework: the constructor fixes its container
 * key, root-stack, animation and construction settings. Parcelable support writes and rebuilds it
 * entirely through BaseUnit, since this class adds no fields of its own.
 */
package com.melrotec.haiqing.app.units.course_list;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.container.MainPage;
import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.pdu.base.BaseUnitActivity;

public class Course_list extends BaseUnit implements Parcelable {

    public Course_list() {
        containerKey = "main";
        rootStack = true;
        anim = true;
        construct = BaseUnitActivity.LOCAL;
        unitKey = "course_list";
    }

    @Override
    public Class<?> getMainPage() {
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

    protected Course_list(Parcel in) {
        super(in);
    }

    /**
     * Android requires this static field on Parcelable types; it rebuilds instances through the
     * protected Parcel constructor and allocates typed arrays.
     */
    public static final Creator<Course_list> CREATOR = new Creator<Course_list>() {
        @Override
        public Course_list createFromParcel(Parcel source) {
            return new Course_list(source);
        }

        @Override
        public Course_list[] newArray(int size) {
            return new Course_list[size];
        }
    };

}
