// Stand-in for the dl7 video player view (com.dl7.player.media): no picture or sound; it keeps the source, the position and whether it plays.
package com.dl7.player.media;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class IjkPlayerView extends FrameLayout {
    private String title;
    private String url;
    private boolean live;
    private int mediaQuality;
    private boolean playing;
    private int position;
    private BackListener backListener;

    public IjkPlayerView(Context context) {
        super(context);
    }

    public IjkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkPlayerView init() {
        return this;
    }

    public IjkPlayerView isLive(boolean live) {
        this.live = live;
        return this;
    }

    public IjkPlayerView setMediaQuality(int quality) {
        this.mediaQuality = quality;
        return this;
    }

    public IjkPlayerView setThemeColor(int color) {
        return this;
    }

    public void setBackListener(BackListener listener) {
        this.backListener = listener;
    }

    public IjkPlayerView setTitle(String title) {
        this.title = title;
        return this;
    }

    /** The sources by quality (the first non-empty of the given urls is kept). */
    public IjkPlayerView setVideoSource(String mediaSmooth, String mediaMedium, String mediaHigh, String mediaSuper, String mediaBd) {
        for (String s : new String[]{mediaMedium, mediaHigh, mediaSmooth, mediaSuper, mediaBd}) {
            if (!TextUtils.isEmpty(s)) {
                url = s;
                break;
            }
        }
        return this;
    }

    /** Plays when there is a source. */
    public void start() {
        playing = url != null;
    }

    public void onPause() {
        playing = false;
    }

    public void reset() {
        playing = false;
        position = 0;
        url = null;
        title = null;
    }

    /** Milliseconds. */
    public void seekTo(int position) {
        this.position = Math.max(0, position);
    }

    public void onDestroy() {
        playing = false;
    }

    public void configurationChanged(Configuration newConfig) {
    }

    /** The volume keys are left to the system. */
    public boolean handleVolumeKey(int keyCode) {
        return false;
    }

    /** Never full screen here, so back is not used up. */
    public boolean onBackPressed() {
        return false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurPosition() {
        return position;
    }

    public String getVideoUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public interface BackListener {
        void back();
    }
}
