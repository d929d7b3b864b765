// Stand-in for the Bugly crash-report SDK (the served one reports to its own servers at start, which this machine
// must not reach): init only remembers that it was called.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static String appId;

    public static void init(Context context, String appId, boolean debug) {
        Bugly.appId = appId;
    }
}
