/*
 * Describes how to open a unit. It travels as a Parcelable under the extra EXTRA, and subclasses
 * name their page class in getMainPage. open builds the intent: units of the "main" container go
 * to MainPage with flags that can reuse a running instance, other units go to their own page, and
 * rootStack can clear the task first.
 */
package com.melrotec.haiqing.app.pdu.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.melrotec.haiqing.app.App;
import com.melrotec.haiqing.app.container.MainPage;
import com.melrotec.haiqing.app.pdu.utils.AtyManager;

/**
 * A unit: a page of the app opened by openUnit://KEY. Its main page gets the unit in the intent extra "unit";
 * units of the "main" container open as a tab of the main page instead.
 */
public abstract class BaseUnit implements Parcelable {
    public static final String EXTRA = "unit";

    public String containerKey;
    public boolean rootStack;
    public boolean anim;
    /**
     * Defaults to LOCAL, so a unit given no construct mode reads its data from the pool.
     */
    public String construct = BaseUnitActivity.LOCAL;
    public String unitKey;
    public String param;

    public BaseUnit() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A change to one must be
     * made in the other too.
     */
    protected BaseUnit(Parcel in) {
        containerKey = in.readString();
        rootStack = in.readByte() != 0;
        anim = in.readByte() != 0;
        construct = in.readString();
        unitKey = in.readString();
        param = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(containerKey);
        dest.writeByte((byte) (rootStack ? 1 : 0));
        dest.writeByte((byte) (anim ? 1 : 0));
        dest.writeString(construct);
        dest.writeString(unitKey);
        dest.writeString(param);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public abstract Class<?> getMainPage();

    public void open(String key, Activity activity) {
        // Without an activity it uses the application context, which is null until App.onCreate
        // has run.
        Context context = activity != null ? activity : App.Companion.getContext();
        Intent intent = new Intent();
        intent.putExtra(EXTRA, this);
        if ("main".equals(containerKey)) {
            intent.setClass(context, MainPage.class);
            boolean running = AtyManager.getInstance().isExistActivity(MainPage.class);
            // When MainPage is alive, or the unit is not rootStack, CLEAR_TOP with SINGLE_TOP
            // brings the existing page forward and passes the unit to its onNewIntent. Only a
            // rootStack unit with no live MainPage starts a fresh task.
            intent.addFlags(running || !rootStack ? Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    : Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.setClass(context, getMainPage());
            if (rootStack) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Passing 0, 0 turns off the transition animation when anim is false.
        if (activity != null && !anim) activity.overridePendingTransition(0, 0);
    }
}
