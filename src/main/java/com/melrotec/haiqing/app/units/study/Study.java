package com.melrotec.haiqing.app.units.study;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.study.page.LiveStudyActivity;
import com.melrotec.haiqing.app.units.study.page.VideoStudyActivity;
import com.melrotec.haiqing.app.utils.JsonUtil;

/**
 * Unit "study": one source of a course. Params id, type (live | vod | voice), productType, productNo, productItemNo,
 * live_status (3: a downloaded video, played from the device). A live source opens the live page, the others the
 * video page.
 */
public class Study extends BaseUnit implements Parcelable {
    public Study() {
        unitKey = "study";
    }

    protected Study(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only BaseUnit's fields, matching what the Parcel constructor reads.
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<Study> CREATOR = new Parcelable.Creator<Study>() {
        @Override
        public Study createFromParcel(Parcel source) {
            return new Study(source);
        }

        @Override
        public Study[] newArray(int size) {
            return new Study[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        // Read from param on each call. Type live opens the live page; vod, voice or a missing
        // type opens the video page.
        return "live".equals(JsonUtil.getJsonData(param, "type")) ? LiveStudyActivity.class : VideoStudyActivity.class;
    }
}
