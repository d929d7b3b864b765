package com.melrotec.haiqing.app.units.point;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.point.page.PointListActivity;

/**
 * Unit "point": the knowledge points, one tab per subject of the user's group. Its settings are read
 * under "u.point.".
 */
public class Point extends BaseUnit implements Parcelable {

    public Point() {
        // unitKey "point" names the unit, and its settings are read under "u.point.".
        unitKey = "point";
    }

    protected Point(Parcel in) {
        super(in);
    }

    /**
     * Required by Parcelable. It rebuilds through the protected Parcel constructor.
     */
    public static final Creator<Point> CREATOR = new Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel in) {
            return new Point(in);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return PointListActivity.class;
    }
}
