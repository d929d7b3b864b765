/*
 * Unit descriptor with key "favorite" whose main page is FavoriteActivity; it travels as a
 * Parcelable using only BaseUnit's parcel state.
 */
package com.melrotec.haiqing.app.units.favorite;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.favorite.page.FavoriteActivity;

/**
 * The user's favourites (openUnit://favorite): courses, exams and questions, one tab each (u.favorite.tab).
 */
public class Favorite extends BaseUnit implements Parcelable {
    public Favorite() {
        // The key is the only field this unit sets; everything else keeps BaseUnit's values.
        this.unitKey = "favorite";
    }

    @Override
    public Class<?> getMainPage() {
        return FavoriteActivity.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing beyond the base state is written, so the Parcel constructor only has to read it
        // back through super.
        super.writeToParcel(dest, flags);
    }

    protected Favorite(Parcel in) {
        super(in);
    }

    /**
     * CREATOR is the Parcelable hook that rebuilds a Favorite from a parcel through the protected
     * constructor.
     */
    public static final Creator<Favorite> CREATOR = new Creator<Favorite>() {
        @Override
        public Favorite createFromParcel(Parcel source) {
            return new Favorite(source);
        }

        @Override
        public Favorite[] newArray(int size) {
            return new Favorite[size];
        }
    };
}
