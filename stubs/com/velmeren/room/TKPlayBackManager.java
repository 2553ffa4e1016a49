// Plain stand-in for the vendor classroom room SDK (com.velmeren.room, not served); it is not the SDK.
// The SDK's online playback control; the stand-in has no playback stream, so the calls do nothing.
package com.velmeren.room;

public class TKPlayBackManager {
    private static final TKPlayBackManager instance = new TKPlayBackManager();

    private TKPlayBackManager() {
    }

    public static TKPlayBackManager getInstance() {
        return instance;
    }

    public void seekPlayback(long position) {
    }

    public void resumePlayBack() {
    }

    public void pausePlayback() {
    }
}
