/*
 * Registers the subject-group unit under the key "subjectgroup" and names SubjectGroupActivity as
 * its page. It adds no state of its own, so parcelling is left wholly to BaseUnit. The Parcel
 * constructor and writeToParcel pass straight to the superclass, and CREATOR rebuilds instances
 * through that constructor.
 */
package com.melrotec.haiqing.app.units.subjectgroup;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.subjectgroup.page.SubjectGroupActivity;

public class Subjectgroup extends BaseUnit implements Parcelable {

    public Subjectgroup() {
        unitKey = "subjectgroup";
    }

    @Override
    public Class<?> getMainPage() {
        return SubjectGroupActivity.class;
    }

    protected Subjectgroup(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<Subjectgroup> CREATOR = new Creator<Subjectgroup>() {
        @Override
        public Subjectgroup createFromParcel(Parcel in) {
            return new Subjectgroup(in);
        }

        @Override
        public Subjectgroup[] newArray(int size) {
            return new Subjectgroup[size];
        }
    };
}
