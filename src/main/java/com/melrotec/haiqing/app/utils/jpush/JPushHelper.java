package com.melrotec.haiqing.app.utils.jpush;

import android.content.Context;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * Starts JPush and names this device for pushes: the alias is the user's unique code, the tags
 * are the user's groups.
 */
public class JPushHelper {
    private static JPushHelper instance;
    private final Context context;
    private int sequence;

    private JPushHelper(Context context) {
        // Keeps the application context so the singleton holds no Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized JPushHelper getInstance(Context context) {
        if (instance == null) instance = new JPushHelper(context);
        return instance;
    }

    public void initJpush() {
        JPushInterface.init(context);
    }

    /** A null or empty alias clears it. */
    public void setAlias(String alias, Set<String> tags) {
        // Each call takes a new sequence number, shared by its alias and tags requests. It starts
        // at 1 and is not kept across restarts.
        sequence++;
        JPushInterface.setAlias(context, sequence, alias == null ? "" : alias);
        JPushInterface.setTags(context, sequence, tags);
    }
}
