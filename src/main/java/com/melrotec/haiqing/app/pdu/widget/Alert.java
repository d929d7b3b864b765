/*
 * Shows a short toast through the app context; an empty message or a missing context is dropped
 * without any toast.
 */
package com.melrotec.haiqing.app.pdu.widget;

import android.text.TextUtils;
import android.widget.Toast;

import com.melrotec.haiqing.app.App;

/**
 * A short message to the user.
 */
public class Alert {
    public static void open(String msg) {
        if (TextUtils.isEmpty(msg) || App.Companion.getContext() == null) return;
        Toast.makeText(App.Companion.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
