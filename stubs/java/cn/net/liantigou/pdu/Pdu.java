// Stand-in for the pdu app framework: the data pool (dp) and the command runner (cmd).
package cn.net.liantigou.pdu;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class Pdu {
    public static final DataPool dp = new DataPool();
    public static final Command cmd = new Command();
    static Application app;
    static WeakReference<Activity> top = new WeakReference<>(null);

    /** Loads the saved pool and follows which activity is in front; the Application calls it once. */
    public static void init(Application application) {
        app = application;
        dp.load(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { top = new WeakReference<>(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { top = new WeakReference<>(a); }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { if (top.get() == a) top = new WeakReference<>(null); }
        });
    }

    public static Activity topActivity() {
        return top.get();
    }
}
