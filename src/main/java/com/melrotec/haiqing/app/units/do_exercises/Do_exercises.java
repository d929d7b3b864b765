/*
 * Unit descriptor with unitKey "do_exercises" that can be passed in a Parcel; the parcel
 * constructor and writeToParcel defer wholly to BaseUnit, so no extra state is written, and
 * getMainPage returns null.
 */
package com.melrotec.haiqing.app.units.do_exercises;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;

public class Do_exercises extends BaseUnit implements Parcelable {

	public Do_exercises(){this.unitKey="do_exercises";}


	protected Do_exercises(Parcel in) {
		super(in);
	}

	public static final Creator<Do_exercises> CREATOR = new Creator<Do_exercises>() {
		@Override
		public Do_exercises createFromParcel(Parcel in) {
			return new Do_exercises(in);
		}

		@Override
		public Do_exercises[] newArray(int size) {
			return new Do_exercises[size];
		}
	};

	@Override
	public Class<?> getMainPage() {
		return null;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
