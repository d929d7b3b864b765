package com.melrotec.haiqing.app.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    /** Formats epoch milliseconds with the pattern, e.g. "yyyy-MM-dd". */
    public static String conversionTime(long millis, String pattern) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. The device
        // time zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** Two decimals, e.g. 12.5 gives "12.50". */
    public static String double2String(double value) {
        // Locale.US keeps a dot as the decimal mark whatever the device language.
        return String.format(Locale.US, "%.2f", value);
    }

    /** Colours the characters from start (inclusive) to end (exclusive); the range is clamped to the text. */
    public static CharSequence changeColor(String text, int start, int end, int color) {
        SpannableString span = new SpannableString(text);
        // Start and end are clamped to the text, e.g. text of length 5 with start 3 and end 9
        // colours 3..5.
        int s = Math.max(0, Math.min(start, text.length()));
        int e = Math.max(s, Math.min(end, text.length()));
        span.setSpan(new ForegroundColorSpan(color), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
