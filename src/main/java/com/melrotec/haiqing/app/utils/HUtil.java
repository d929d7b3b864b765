package com.melrotec.haiqing.app.utils;

import android.widget.TextView;

public class HUtil {

    /** The view's text, trimmed; "" for no text. */
    public static String ValueOf(TextView textView) {
        // Guards a null text; trimming drops surrounding spaces from user input.
        CharSequence text = textView.getText();
        return text == null ? "" : text.toString().trim();
    }
}
