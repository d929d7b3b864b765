/*
 * Registers the question-set unit under the key myquestion_set, points its entry page at
 * MyQuestionSetActivity, and stays Parcelable by handing all parcel work to BaseUnit.
 */
package com.melrotec.haiqing.app.units.myquestion_set;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.mycourse.page.MyQuestionSetActivity;

public class Myquestion_set extends BaseUnit implements Parcelable {

    public Myquestion_set(){
        super();
        unitKey = "myquestion_set";
    }

    //预留给Parcelable使用
    protected Myquestion_set(Parcel in){
        // All parcelled state belongs to BaseUnit, so this read mirrors writeToParcel, which also
        // only delegates.
        super(in);
    }

    public static final Creator<Myquestion_set> CREATOR = new Creator<Myquestion_set>() {
        @Override
        public Myquestion_set createFromParcel(Parcel in) {
            return new Myquestion_set(in);
        }

        @Override
        public Myquestion_set[] newArray(int size) {
            return new Myquestion_set[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags){
        super.writeToParcel(out,flags);
    }

    //首页入口统一定义
    public Class<?> getMainPage(){
        // The entry page comes from the mycourse package, not from this unit's own package.
        return MyQuestionSetActivity.class;
    }

}
