// Stand-in for the StarrySky music player (com.lzx.starrysky): a stage change of the player.
package com.lzx.starrysky.manager;

import com.lzx.starrysky.SongInfo;

public class PlaybackStage {
    public static final String IDEA = "IDEA";
    public static final String PLAYING = "PLAYING";
    public static final String PAUSE = "PAUSE";
    public static final String ERROR = "ERROR";

    /** One of IDEA (idle), PLAYING, PAUSE, ERROR. */
    public final String stage;
    public final SongInfo songInfo;
    public final String errorMsg;

    public PlaybackStage(String stage, SongInfo songInfo, String errorMsg) {
        this.stage = stage;
        this.songInfo = songInfo;
        this.errorMsg = errorMsg;
    }
}
