// Stand-in for the dl7 video player (com.dl7.player): no picture here; it keeps the last video asked for.
package com.dl7.player;

import android.content.Context;

public class VideoPlayer {
    private static String lastUrl;

    /** Plays the url full screen in the real player; here it is only noted. */
    public static synchronized void play(Context context, String title, String url) {
        lastUrl = url;
    }

    public static synchronized String getLastUrl() {
        return lastUrl;
    }
}
