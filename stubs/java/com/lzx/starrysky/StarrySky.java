// Stand-in for the StarrySky music player (com.lzx.starrysky): no sound here; it keeps the play list, the song, the stage and the position, and reports each stage change.
package com.lzx.starrysky;

import android.app.Application;
import android.text.TextUtils;

import com.lzx.starrysky.manager.PlaybackStage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StarrySky {
    private static final StarrySky INSTANCE = new StarrySky();
    private final List<SongInfo> playList = new ArrayList<>();
    private final Map<String, OnPlayerEventListener> listeners = new LinkedHashMap<>();
    private SongInfo current;
    private String stage = PlaybackStage.IDEA;
    private long position;

    /** Starts afresh: empty play list, no listeners, idle. */
    public static Install init(Application application) {
        synchronized (INSTANCE) {
            INSTANCE.playList.clear();
            INSTANCE.listeners.clear();
            INSTANCE.current = null;
            INSTANCE.stage = PlaybackStage.IDEA;
            INSTANCE.position = 0;
        }
        return new Install();
    }

    /** The player; it works whether or not init was called. */
    public static StarrySky with() {
        return INSTANCE;
    }

    public static class Install {
        public void apply() {
        }
    }

    /** Adds the song to the play list (once per id) and plays it; a song without url reports ERROR. */
    public synchronized void playMusicByInfo(SongInfo info) {
        removeSongInfo(info.songId);
        playList.add(info);
        current = info;
        position = 0;
        if (TextUtils.isEmpty(info.songUrl)) change(PlaybackStage.ERROR, "no url");
        else change(PlaybackStage.PLAYING, null);
    }

    public synchronized void pauseMusic() {
        if (PlaybackStage.PLAYING.equals(stage)) change(PlaybackStage.PAUSE, null);
    }

    public synchronized void restoreMusic() {
        if (PlaybackStage.PAUSE.equals(stage)) change(PlaybackStage.PLAYING, null);
    }

    public synchronized void stopMusic() {
        position = 0;
        if (!PlaybackStage.IDEA.equals(stage)) change(PlaybackStage.IDEA, null);
    }

    /** Moves to the position (ms); an idle player with a song starts it again from there. */
    public synchronized void seekTo(long pos) {
        position = Math.max(0, pos);
        if (PlaybackStage.IDEA.equals(stage) && current != null) change(PlaybackStage.PLAYING, null);
    }

    /** Takes the song off the play list; the current song is stopped first. */
    public synchronized void removeSongInfo(String songId) {
        if (current != null && TextUtils.equals(current.songId, songId)) {
            stopMusic();
            current = null;
        }
        for (Iterator<SongInfo> it = playList.iterator(); it.hasNext(); ) {
            if (TextUtils.equals(it.next().songId, songId)) it.remove();
        }
    }

    /** A listener added again with the same tag replaces the earlier one. */
    public synchronized void addPlayerEventListener(OnPlayerEventListener listener, String tag) {
        listeners.put(tag, listener);
    }

    public synchronized void removePlayerEventListener(String tag) {
        listeners.remove(tag);
    }

    public synchronized boolean isPlaying() { return PlaybackStage.PLAYING.equals(stage); }

    public synchronized boolean isPaused() { return PlaybackStage.PAUSE.equals(stage); }

    /** Idle: nothing playing or paused. */
    public synchronized boolean isIdea() { return PlaybackStage.IDEA.equals(stage); }

    public synchronized SongInfo getNowPlayingSongInfo() { return current; }

    /** Milliseconds; it does not move by itself since nothing is really played. */
    public synchronized long getPlayingPosition() { return position; }

    public synchronized long getDuration() { return current == null ? 0 : current.duration; }

    private void change(String newStage, String error) {
        stage = newStage;
        PlaybackStage event = new PlaybackStage(newStage, current, error);
        for (OnPlayerEventListener l : new ArrayList<>(listeners.values())) l.onPlaybackStageChange(event);
    }
}
