/*
 * Defines the special exam unit, which picks its start activity from the type value in param and
 * can be passed through a Parcel.
 */
package com.melrotec.haiqing.app.units.special_exam;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.special_exam.page.SpecialCoverActivity;
import com.melrotec.haiqing.app.units.special_exam.page.SpecialGroupActivity;
import com.melrotec.haiqing.app.utils.JsonUtil;

/**
 * 文件描述：专项考试单元
 */
public class Special_exam extends BaseUnit implements Parcelable {
    
    public Special_exam() {
        // Only the no-argument constructor assigns unitKey; the parcel constructor leaves all
        // state to BaseUnit.
        unitKey = "special_exam";
    }
    
    protected Special_exam(Parcel in) {
        super(in);
    }
    
    public static final Creator<Special_exam> CREATOR = new Creator<Special_exam>() {
        @Override
        public Special_exam createFromParcel(Parcel source) {
            return new Special_exam(source);
        }
        
        @Override
        public Special_exam[] newArray(int size) {
            return new Special_exam[size];
        }
    };
    
    @Override
    public Class<?> getMainPage() {
        String type = JsonUtil.getJsonData(param, "type");
        // For example, type "group" opens SpecialGroupActivity and any unlisted value returns
        // null. A null type makes this string switch throw NullPointerException.
        switch (type) {
            case "special":
                return SpecialCoverActivity.class;
            case "group":
                return SpecialGroupActivity.class;
            default:
                return null;
        }
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adds no fields of its own, so the write order stays the one that BaseUnit's parcel
        // constructor reads.
        super.writeToParcel(dest, flags);
    }
}
