// Stand-in for the StarrySky music player (com.lzx.starrysky): one song of the play list.
package com.lzx.starrysky;

public class SongInfo {
    public String songId;
    public String songUrl;
    public String songName;
    /** Milliseconds, when the caller knows it. */
    public long duration;
}
