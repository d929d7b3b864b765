package com.melrotec.haiqing.app.widget.player;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The views of an audio player: a seek bar, a play button and the position and length texts.
 */
public class MediaPlayerHelper {
    private final SeekBar seekBar;
    private final ImageView playButton;
    private final TextView processView;
    private final TextView maxView;

    /**
     * Keeps the four views exactly as passed in. Nothing here checks them for null, so callers
     * pass views already found in the layout.
     */
    public MediaPlayerHelper(SeekBar seekBar, ImageView playButton, TextView processView, TextView maxView) {
        this.seekBar = seekBar;
        this.playButton = playButton;
        this.processView = processView;
        this.maxView = maxView;
    }
}
