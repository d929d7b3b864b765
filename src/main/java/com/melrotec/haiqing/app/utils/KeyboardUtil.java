/*
 * Puts text on the system clipboard as a plain-text clip labelled text, replacing what was there.
 */
package com.melrotec.haiqing.app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class KeyboardUtil {

    /** Copies the text to the clipboard. */
    public static void clip(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
