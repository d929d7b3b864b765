package com.melrotec.haiqing.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.melrotec.haiqing.app.container.MainPage;
import com.melrotec.haiqing.app.pdu.utils.AtyManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import cn.net.liantigou.pdu.Pdu;
import server.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a device would under Robolectric: the stand-in server on loopback, the launcher activity, and every
 * activity the app starts after it (Robolectric does not start them by itself).
 */
public class Host {
    public StubServer server;
    /**
     * Newest last: current() and the single-top search walk it from the end.
     */
    public final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /** A page started for a result -> {the page that asked, its intent}: the result goes back when it finishes. */
    private final Map<Activity, Object[]> forResult = new HashMap<>();

    public Host() throws Exception {
        restart();
        // AtyManager is a shared instance, so pages it still records from an earlier test are
        // ended before this one launches.
        AtyManager.getInstance().finishAllActivity();
    }

    /** A fresh stand-in server, with the app pointed at it. */
    public void restart() throws Exception {
        server = StubServer.start();
        // Set again on every restart, because a new server may have a different base URL.
        System.setProperty("api.base", server.baseUrl());
    }

    public void stop() {
        server.stop();
    }

    /** Pulls with the server stopped: the failed pull must end its spinner, so that the next pull starts. */
    public void failedPullEnds(SmartRefreshLayout refresh) throws Exception {
        stop();
        refresh.autoRefresh();
        settle();
        // autoRefresh returns true only if the layout left its refreshing state after the failed
        // pull.
        assertTrue(refresh.autoRefresh());
        settle();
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
        // Both lists are cleared too; otherwise current() could return an ended page and a result
        // could go to a page that no longer runs.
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
            // Walks from the newest page and skips finishing ones. The first page of the same
            // class gets the intent and moves to the end, becoming current. Under CLEAR_TOP every
            // page above it is finished; with no match, all are finished and a new page starts.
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
        // setup() takes the new page through create, start and resume.
        started.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Waits for the requests in flight, starts the activities the app asked for and ends the finished ones, until nothing changes. */
    public Activity settle() throws Exception {
        // Ends only after three quiet passes in a row (at least 30 ms). Any started page or
        // returned result resets the count, and requests in flight pause it without counting.
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ActivityController<? extends Activity> c : started)
                if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // Taken before start(), which changes current().
                Activity caller = current();
                start(next);
                // Android sends a plain startActivity through startActivityForResult with -1. So
                // entries are read up to the one for this intent, and only a code of 0 or more
                // marks a page that owes a result.
                ShadowActivity.IntentForResult r = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
                while (r != null && !r.intent.filterEquals(next)) r = shadowOf(caller).getNextStartedActivityForResult();
                // current() is now the page just started or the single-top page reused.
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
            // Removed before delivery so a result is never given twice. One result per call lets
            // settle idle the looper between results.
            i.remove();
            ShadowActivity child = shadowOf(e.getKey());
            shadowOf((Activity) e.getValue()[0]).receiveResult((Intent) e.getValue()[1], child.getResultCode(), child.getResultIntent());
            return true;
        }
        return false;
    }

    private static boolean requestsRunning() {
        // Only threads named with this prefix count as requests in flight; work on any other
        // thread is not waited for.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("pdu-api")) return true;
        return false;
    }

    /** The newest started activity that is not finishing. */
    public Activity current() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing()) return a;
        }
        // Null once every started page is finishing.
        return null;
    }

    /** Clicks a view of the current page and settles. */
    public Activity click(int id) throws Exception {
        current().findViewById(id).performClick();
        return settle();
    }

    /** Clicks the view and settles. */
    public Activity click(View v) throws Exception {
        assertNotNull(v);
        v.performClick();
        return settle();
    }

    /** Clicks the first shown text in root (or its nearest parent that takes clicks) and settles. */
    public Activity click(View root, String text) throws Exception {
        View v = find(root, text);
        assertNotNull("no " + text, v);
        while (!v.isClickable() && !v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        return click(v);
    }

    /** Clicks the first shown text on the current page (or its nearest parent that takes clicks) and settles. */
    public Activity click(String text) throws Exception {
        return click(current().getWindow().getDecorView(), text);
    }

    /** Types the text into a field of the current page. */
    public void type(int id, String text) {
        ((EditText) current().findViewById(id)).setText(text);
    }

    /** Logs in on the login page in front and settles. */
    public Activity login(String mobile, String password) throws Exception {
        type(R.id.et_phone, mobile);
        type(R.id.et_password, password);
        return click(R.id.btn_login);
    }

    /** Launches the app and logs the nurse 13800000001 in: the main page. */
    public Activity signIn() throws Exception {
        launch();
        click(R.id.btn_enter);
        Activity main = login("13800000001", "123456");
        assertTrue(main instanceof MainPage);
        return main;
    }

    /** Runs a command (e.g. openUnit://KEY?a=1) on the current page and settles. */
    public Activity open(String cmd) throws Exception {
        Pdu.cmd.run(current(), cmd);
        return settle();
    }

    /** The fragment of this class on the page. */
    public static <T extends Fragment> T fragment(Activity page, Class<T> cls) {
        // Only the manager's own fragments are searched, not their child fragments; the first of
        // the class wins.
        for (Fragment f : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The titles of the tabs. */
    public static List<String> tabs(TabLayout tabs) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(String.valueOf(tabs.getTabAt(i).getText()));
        return out;
    }

    /** The list laid out tall enough to hold all its rows. */
    private static RecyclerView layOut(RecyclerView rv) {
        // A fixed 1080 x 20000 px size gives every row a laid-out child view, since rows() and
        // row() read children, not the adapter.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    /** The texts of each row, the list laid out tall enough to hold them all. */
    public static List<List<String>> rows(RecyclerView rv) {
        layOut(rv);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(texts(rv.getChildAt(i)));
        return out;
    }

    /** The first row showing this text, the list laid out. */
    public static View row(RecyclerView rv, String text) {
        List<List<String>> rows = rows(rv);
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(text)) return rv.getChildAt(i);
        throw new AssertionError(text + " not in " + rows);
    }

    /** The row at this adapter position, the list laid out. */
    public static View row(RecyclerView rv, int position) {
        // A position with no laid-out row gives no holder and fails here.
        return layOut(rv).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first shown view with this text. */
    public static View find(View v, String text) {
        // A hidden or gone view hides its whole subtree. The search is depth-first, so "first"
        // follows child order.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts shown on the current page, in layout order. */
    public List<String> texts() {
        return texts(current());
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
        // Views laid out with zero size are skipped, but views not yet laid out are kept, so pages
        // that were never measured still give their texts.
        if (v.getVisibility() != View.VISIBLE || v.isLaidOut() && (v.getWidth() == 0 || v.getHeight() == 0)) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
