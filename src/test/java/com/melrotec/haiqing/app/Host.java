package com.melrotec.haiqing.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.melrotec.haiqing.app.pdu.utils.AtyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a device would under Robolectric: the stand-in server on loopback, the launcher activity, and every
 * activity the app starts after it (Robolectric does not start them by itself).
 */
public class Host {
    public StubServer server;
    public final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /** A page started for a result -> {the page that asked, its intent}: the result goes back when it finishes. */
    private final Map<Activity, Object[]> forResult = new HashMap<>();

    public Host() throws Exception {
        restart();
        AtyManager.getInstance().finishAllActivity();
    }

    /** A fresh stand-in server, with the app pointed at it. */
    public void restart() throws Exception {
        server = StubServer.start();
        System.setProperty("api.base", server.baseUrl());
    }

    public void stop() {
        server.stop();
    }

    /** The manifest's launcher activity, started and followed until the app rests. */
    public Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(intent);
        return settle();
    }

    /** The app started again, as after its process ended: no page left, the saved pool and settings kept. */
    public Activity relaunch() throws Exception {
        AtyManager.getInstance().finishAllActivity();
        started.clear();
        forResult.clear();
        return launch();
    }

    /** Starts the activity as its task would: a new task clears the others, a single-top page gets the intent. */
    private void start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : started) c.get().finish();
        } else if ((flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0) {
            for (int i = started.size() - 1; i >= 0; i--) {
                Activity a = started.get(i).get();
                if (a.isFinishing()) continue;
                if (a.getClass() == cls) {
                    started.get(i).newIntent(intent);
                    started.add(started.remove(i));
                    return;
                }
                if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) a.finish();
            }
        }
        started.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Waits for the requests in flight, starts the activities the app asked for, until nothing changes. */
    public Activity settle() throws Exception {
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Activity caller = current();
                start(next);
                ShadowActivity.IntentForResult r = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
                while (r != null && !r.intent.filterEquals(next)) r = shadowOf(caller).getNextStartedActivityForResult();
                if (r != null && r.requestCode >= 0) forResult.put(current(), new Object[]{caller, next});
                quiet = 0;
            } else if (returnResult()) {
                quiet = 0;
            } else if (requestsRunning()) {
                Thread.sleep(10);
            } else {
                quiet++;
                Thread.sleep(10);
            }
        }
        return current();
    }

    /** Gives the result of one finished page started for a result to the page that asked for it. */
    private boolean returnResult() {
        for (Iterator<Map.Entry<Activity, Object[]>> i = forResult.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry<Activity, Object[]> e = i.next();
            if (!e.getKey().isFinishing()) continue;
            i.remove();
            ShadowActivity child = shadowOf(e.getKey());
            shadowOf((Activity) e.getValue()[0]).receiveResult((Intent) e.getValue()[1], child.getResultCode(), child.getResultIntent());
            return true;
        }
        return false;
    }

    private static boolean requestsRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("pdu-api")) return true;
        return false;
    }

    /** The newest started activity that is not finishing. */
    public Activity current() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing()) return a;
        }
        return null;
    }

    /** Clicks a view of the current page and settles. */
    public Activity click(int id) throws Exception {
        current().findViewById(id).performClick();
        return settle();
    }

    /** The texts shown on the page, in layout order. */
    public static List<String> texts(Activity a) {
        return texts(a.getWindow());
    }

    public static List<String> texts(Window w) {
        List<String> out = new ArrayList<>();
        collect(w.getDecorView(), out);
        return out;
    }

    /** The texts shown in the view, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
