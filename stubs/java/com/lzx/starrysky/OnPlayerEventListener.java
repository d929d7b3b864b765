// Stand-in for the StarrySky music player (com.lzx.starrysky): hears the player's stage changes.
package com.lzx.starrysky;

import com.lzx.starrysky.manager.PlaybackStage;

public interface OnPlayerEventListener {
    void onPlaybackStageChange(PlaybackStage stage);
}
