/*
 * Defines the question-set list unit: a BaseUnit identified by the key "question_set_list" that
 * opens QuestionSetListActivity as its main page. This class adds no fields, so saving to and
 * restoring from a Parcel are handled entirely by BaseUnit. CREATOR rebuilds instances through the
 * protected Parcel constructor.
 */
package com.melrotec.haiqing.app.units.question_set_list;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.question_set_list.page.QuestionSetListActivity;

public class Question_set_list extends BaseUnit implements Parcelable {

    public Question_set_list() {
        super();
        unitKey = "question_set_list";
    }

    public static final Creator<Question_set_list> CREATOR = new Creator<Question_set_list>() {
        @Override
        public Question_set_list createFromParcel(Parcel in) {
            return new Question_set_list(in);
        }

        @Override
        public Question_set_list[] newArray(int size) {
            return new Question_set_list[size];
        }
    };

    /**
     * Reads back only what BaseUnit.writeToParcel wrote, which keeps both sides of the parcel in
     * step.
     */
    protected Question_set_list(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
    }

    @Override
    public Class<?> getMainPage() {
        return QuestionSetListActivity.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
