package com.talmeno.manage;

/**
 * The whiteboard's settings for the open room.
 */
public class WhiteBoradConfig {

    private static final WhiteBoradConfig sInstance = new WhiteBoradConfig();

    /** Whether a replay is playing: the whiteboard's own media follow the replay's play and pause. */
    private boolean playbackPlaying = true;

    public static WhiteBoradConfig getsInstance() {
        return sInstance;
    }

    public void playbackPlayAndPauseController(boolean playing) {
        playbackPlaying = playing;
    }
}
