/*
 * Keeps a process-wide list of activities: pages add themselves in onCreate and remove themselves
 * in onDestroy. It tells whether a live instance of a class exists, and it can finish every listed
 * page.
 */
package com.melrotec.haiqing.app.pdu.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live pages, in the order they were created.
 */
public class AtyManager {
    private static final AtyManager instance = new AtyManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AtyManager getInstance() {
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Matches the exact class, so an instance of a subclass does not count. Finishing pages are
     * skipped.
     */
    public boolean isExistActivity(Class<?> cls) {
        for (Activity a : activities) {
            if (a.getClass() == cls && !a.isFinishing()) return true;
        }
        return false;
    }

    public void finishAllActivity() {
        // Loops over a copy so that changes to the list during the loop cannot disturb it, then
        // empties the list at once.
        for (Activity a : new ArrayList<>(activities)) a.finish();
        activities.clear();
    }
}
