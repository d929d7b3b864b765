/*
 * Declares the question-set unit, keyed "question_set", whose main page is QuestionSetActivity;
 * this class does not set rootStack. Parcelling passes straight to BaseUnit, and describeContents
 * reports no special contents.
 */
package com.melrotec.haiqing.app.units.question_set;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.question_set.page.QuestionSetActivity;

public class Question_set extends BaseUnit implements Parcelable {
    {
        this.unitKey = "question_set";
    }

    public Question_set() {

    }

    protected Question_set(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR restores instances through the Parcel constructor, matching writeToParcel.
     */
    public static final Creator<Question_set> CREATOR = new Creator<Question_set>() {
        @Override
        public Question_set createFromParcel(Parcel in) {
            return new Question_set(in);
        }

        @Override
        public Question_set[] newArray(int size) {
            return new Question_set[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return QuestionSetActivity.class;
    }
}
