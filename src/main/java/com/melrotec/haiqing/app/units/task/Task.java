/*
 * Declares the task unit with key "task", whose main page is TaskActivity. It has no fields of its
 * own, so parceling writes and reads only what BaseUnit holds. CREATOR rebuilds it through the
 * protected Parcel constructor.
 */
package com.melrotec.haiqing.app.units.task;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.task.page.TaskActivity;

/**
 * The clock-in task unit (openUnit://task): its page is TaskActivity, built locally from u.task.
 */
public class Task extends BaseUnit implements Parcelable {
    public Task() {
        this.unitKey = "task";
    }

    @Override
    public Class<?> getMainPage() {
        return TaskActivity.class;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, hence 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected Task(Parcel in) {
        super(in);
    }

    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel source) {
            return new Task(source);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };
}
