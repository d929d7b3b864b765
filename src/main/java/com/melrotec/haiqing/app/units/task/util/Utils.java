package com.melrotec.haiqing.app.units.task.util;

import com.melrotec.haiqing.app.utils.StringUtils;

/**
 * Compares a yyyy-MM-dd day with today (the strings sort as the days do).
 */
public class Utils {

    /**
     * Read on every call, so a page left open past midnight compares with the new day.
     */
    private static String today() {
        return StringUtils.conversionTime(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    /** True when the day is after today, e.g. a task that has not started yet. */
    public static boolean isAfter(String day) {
        // This is a plain string order, valid only for zero-padded yyyy-MM-dd. Today itself is
        // neither after nor before.
        return day.compareTo(today()) > 0;
    }

    /** True when the day is before today, e.g. a task that has ended. */
    public static boolean isBefore(String day) {
        return day.compareTo(today()) < 0;
    }
}
