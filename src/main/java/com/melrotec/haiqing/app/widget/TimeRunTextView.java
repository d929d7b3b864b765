package com.melrotec.haiqing.app.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows a running time as mm:ss (h:mm:ss from an hour), ticking each second on the main thread, counting up
 * or down to 0. The listener hears the time in ms after each tick. It stops when its activity is finishing.
 */
public class TimeRunTextView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long time;
    private boolean down, running;
    private OnTimeRunningListener onTimeRunningListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after running was cleared does nothing.
            if (!running) return;
            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                pause();
                return;
            }
            // Counting down stops at 0, not below. The tick keeps coming, and the listener keeps
            // hearing 0 each second until paused.
            time = Math.max(0, time + (down ? -1000 : 1000));
            show();
            if (onTimeRunningListener != null) onTimeRunningListener.onRunning(time);
            // The listener may pause from onRunning. Checking again keeps that pause from being
            // undone.
            if (running) handler.postDelayed(this, 1000);
        }
    };

    public TimeRunTextView(Context context) {
        super(context);
    }

    public TimeRunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTimeRunningListener(OnTimeRunningListener onTimeRunningListener) {
        this.onTimeRunningListener = onTimeRunningListener;
    }

    /** Counts up from 0. */
    public void startTime() {
        startTime(0, false);
    }

    public void startTime(long from, boolean down) {
        // Drops any queued tick so the old count cannot run on with the new time.
        pause();
        this.time = from;
        this.down = down;
        show();
        // The first tick comes a second later, so from is shown for a full second.
        start();
    }

    /** Goes on from the time shown. */
    public void start() {
        // A start while running is ignored, so two ticks never run at once.
        if (running) return;
        running = true;
        handler.postDelayed(tick, 1000);
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void cancel() {
        pause();
    }

    public long getTime() {
        return time;
    }

    private void show() {
        long s = time / 1000;
        // e.g. 3725000 ms shows 1:02:05, and 65000 ms shows 01:05.
        setText(s >= 3600 ? String.format(Locale.ROOT, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.ROOT, "%02d:%02d", s / 60, s % 60));
    }

    public interface OnTimeRunningListener {
        void onRunning(long time);
    }
}
