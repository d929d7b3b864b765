// Stand-in for the Baidu location SDK (com.baidu.location): no positioning here, so each start reports a result without a fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    /** The result comes on the main thread. */
    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started) return;
            BDLocation none = new BDLocation(BDLocation.TypeNoFix, "no location fix on this device");
            for (BDAbstractLocationListener l : listeners) l.onReceiveLocation(none);
        });
    }

    public void stop() {
        started = false;
    }
}
