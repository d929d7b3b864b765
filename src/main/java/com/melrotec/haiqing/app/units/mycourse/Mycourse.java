/*
 * Declares the "mycourse" unit: its key, its Parcelable support and MyCourseActivity as its main
 * page. It adds no state of its own, so everything that is saved and restored belongs to BaseUnit.
 */
package com.melrotec.haiqing.app.units.mycourse;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.mycourse.page.MyCourseActivity;

public class Mycourse  extends BaseUnit implements Parcelable {
    public Mycourse() {
        // Only this constructor sets unitKey. The Parcel constructor depends on BaseUnit restoring
        // the key from the parcel.
        unitKey = "mycourse";
    }

    protected Mycourse(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nothing beyond BaseUnit, so this parcel layout matches what super(in) reads back.
        // Any field added here must be written and read in the same order.
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<Mycourse> CREATOR = new Parcelable.Creator<Mycourse>() {
        @Override
        public Mycourse createFromParcel(Parcel source) {
            return new Mycourse(source);
        }

        @Override
        public Mycourse[] newArray(int size) {
            return new Mycourse[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        // The page opened for this unit.
        return MyCourseActivity.class;
    }


}
