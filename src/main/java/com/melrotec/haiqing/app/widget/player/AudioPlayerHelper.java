package com.melrotec.haiqing.app.widget.player;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;

import java.util.HashMap;
import java.util.Locale;

/**
 * Ties one audio of StarrySky to a seek bar and its time texts: bindAudio loads the song paused at its start, and
 * while bound the timer task shows the player's position and length every half second. Dragging the bar seeks.
 */
public class AudioPlayerHelper {
    private SeekBar seekBar;
    private TextView processView;
    private TextView maxView;
    private SongInfo songInfo;
    public final TimerTask timerTask = new TimerTask();

    public AudioPlayerHelper bindSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek, and only while this helper's song is the one in the
                // player.
                if (fromUser && isCurrent()) StarrySky.with().seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        return this;
    }

    public AudioPlayerHelper bindProcessView(TextView processView) {
        this.processView = processView;
        return this;
    }

    public AudioPlayerHelper bindMaxView(TextView maxView) {
        this.maxView = maxView;
        return this;
    }

    /** Puts the song in the player, paused at 0, and follows its progress. */
    public void bindAudio(SongInfo songInfo) {
        this.songInfo = songInfo;
        // Play then pause puts the song in the player without leaving it playing.
        StarrySky.with().playMusicByInfo(songInfo);
        StarrySky.with().pauseMusic();
        // The bar and position go to 0 at once, before the first update half a second later.
        resetUi();
        // This restarts the loop, so calling bindAudio again never runs two loops.
        timerTask.startUpdateProgressTask();
    }

    public SongInfo getSongInfo() {
        return songInfo;
    }

    private boolean isCurrent() {
        SongInfo now = StarrySky.with().getNowPlayingSongInfo();
        // Songs match by songId. With no song bound or none in the player, nothing counts as
        // current.
        return songInfo != null && now != null && songInfo.songId.equals(now.songId);
    }

    /** Back to the start: bar at 0, position 00:00. */
    public void resetUi() {
        if (seekBar != null) seekBar.setProgress(0);
        if (processView != null) processView.setText(format(0));
    }

    private void update() {
        // While another song is in the player, this helper's views keep their last values.
        if (!isCurrent()) return;
        long duration = StarrySky.with().getDuration();
        long position = StarrySky.with().getPlayingPosition();
        if (seekBar != null) {
            // Bar units are ms, so seekTo gets ms straight from the progress. The int cast holds
            // audio up to about 24 days.
            seekBar.setMax((int) duration);
            seekBar.setProgress((int) position);
        }
        if (processView != null) processView.setText(format(position));
        // The length is shown only once the player reports it above 0, so a known length is not
        // overwritten with 00:00.
        if (maxView != null && duration > 0) maxView.setText(format(duration));
    }

    /** mm:ss */
    public static String format(long ms) {
        long s = ms / 1000;
        // e.g. 125000 ms shows 02:05. An hour or more keeps counting minutes, so 3600000 ms shows
        // 60:00.
        return String.format(Locale.ROOT, "%02d:%02d", s / 60, s % 60);
    }

    /** Reads the length of the audio at the URL off the main thread and shows it as mm:ss (nothing when unknown). */
    public static void setAudioDuration(String url, TextView textView) {
        // Runs off the main thread because setDataSource may read over the network.
        new Thread(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // Any runtime failure, such as an unreadable source or a duration that does not parse,
            // leaves the text as it was.
            try {
                retriever.setDataSource(url, new HashMap<>());
                String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The text is set through post because views change only on the main thread. A
                // missing duration leaves the text unchanged.
                if (ms != null) textView.post(() -> textView.setText(format(Long.parseLong(ms))));
            } catch (RuntimeException ignored) {
            } finally {
                try {
                    // release is always tried, and its own errors are ignored too.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }, "AudioDuration").start();
    }

    /** The half-second progress updates on the main thread. */
    public class TimerTask {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                update();
                // Reposts itself until removeUpdateProgressTask is called, so the owner must call
                // that when the views go away.
                handler.postDelayed(this, 500);
            }
        };

        public void startUpdateProgressTask() {
            // Removing first keeps at most one tick pending.
            removeUpdateProgressTask();
            handler.postDelayed(tick, 500);
        }

        public void removeUpdateProgressTask() {
            handler.removeCallbacks(tick);
        }
    }
}
