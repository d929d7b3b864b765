// Stand-in for the JPush SDK (cn.jpush.android.api): no push service here; it keeps the alias and tags it was given.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static String alias = "";
    private static Set<String> tags = new LinkedHashSet<>();

    public static void init(Context context) {
    }

    /** An empty alias clears it; sequence only pairs a call with its result in the real service. */
    public static synchronized void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias == null ? "" : alias;
    }

    public static synchronized void setTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.tags = tags == null ? new LinkedHashSet<>() : new LinkedHashSet<>(tags);
    }

    public static synchronized String getAlias() {
        return alias;
    }

    public static synchronized Set<String> getTags() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(tags));
    }
}
