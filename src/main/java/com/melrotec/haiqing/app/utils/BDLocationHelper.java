/*
 * Wraps a Baidu LocationClient for a single fix. The constructor registers the callback, start
 * begins locating, and the first result stops the client and goes to the listener as a location or
 * an error message.
 */
package com.melrotec.haiqing.app.utils;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

/**
 * Asks Baidu for one location and hands it (or the reason there is none) to the listener.
 */
public class BDLocationHelper {
    private final LocationClient client;

    public BDLocationHelper(Context context, LocationListener listener) {
        client = new LocationClient(context.getApplicationContext());
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopping before reporting gives each start call one result; call start again for
                // a new fix.
                client.stop();
                int type = location.getLocType();
                // Only GPS and network fixes count as locations; any other type becomes an error
                // text with the type code and its description.
                if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
                    listener.getLocation(location);
                } else {
                    listener.error("定位失败(" + type + "): " + location.getLocTypeDescription());
                }
            }
        });
    }

    public void start() {
        client.start();
    }

    public interface LocationListener {
        void getLocation(BDLocation location);

        void error(String msg);
    }
}
