package com.melrotec.haiqing.app.units.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.course.page.CourseActivity;

/**
 * Unit "course": the page of one course or course package. Params: no (the product), jump (optional; a value other
 * than "identity" means the opener already grants access, see ProductBean.isOwn(String)). Built from u.course.
 */
public class Course extends BaseUnit implements Parcelable {
    public Course() {
        // The unit key ties this class to its unit data; the page comes from getMainPage().
        unitKey = "course";
    }

    protected Course(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No fields of its own: all state lives in BaseUnit, which reads it back in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
    }

    /**
     * Required by Parcelable so a Course can travel in an Intent or Bundle.
     */
    public static final Parcelable.Creator<Course> CREATOR = new Parcelable.Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel source) {
            return new Course(source);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return CourseActivity.class;
    }
}
