// Plain stand-in for the vendor classroom room SDK (com.velmeren.room, not served); it is not the SDK.
// The SDK's online playback of a recorded room. The stand-in has no recording to fetch: joining a
// playback room plays a recording of recordingLength ms on the main thread's clock. It reports the
// range (onPlayBackDuration), the time once a second while playing (onPlayBackUpdateTime) and the end
// (onPlayBackEnd) to the room observers that are playback observers; pause, resume and seek act on
// that clock.
package com.velmeren.room;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TKPlayBackManager {
    private static final TKPlayBackManager instance = new TKPlayBackManager();
    private static final long TICK = 1000;

    /** Length of the recording that a playback room plays; a test may set another. */
    public static long recordingLength = 60_000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<TKRoomManagerObserver> observers = new ArrayList<>();
    private long startTime;
    private long endTime;
    private long position;
    private boolean playing;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position = Math.min(position + TICK, endTime);
            for (TKPlayBackManagerObserver o : playbackObservers()) o.onPlayBackUpdateTime(position);
            if (position >= endTime) {
                playing = false;
                for (TKPlayBackManagerObserver o : playbackObservers()) o.onPlayBackEnd();
            } else {
                handler.postDelayed(this, TICK);
            }
        }
    };

    private TKPlayBackManager() {
    }

    public static TKPlayBackManager getInstance() {
        return instance;
    }

    void start(List<TKRoomManagerObserver> roomObservers) {
        stop();
        observers = roomObservers;
        startTime = System.currentTimeMillis();
        endTime = startTime + recordingLength;
        position = startTime;
        for (TKPlayBackManagerObserver o : playbackObservers()) o.onPlayBackDuration(startTime, endTime);
        resumePlayBack();
    }

    /** An observer that comes while a recording plays hears its range and time. */
    void greet(TKRoomManagerObserver observer) {
        if (endTime != 0 && observer instanceof TKPlayBackManagerObserver) {
            ((TKPlayBackManagerObserver) observer).onPlayBackDuration(startTime, endTime);
            ((TKPlayBackManagerObserver) observer).onPlayBackUpdateTime(position);
        }
    }

    void stop() {
        handler.removeCallbacks(tick);
        playing = false;
        endTime = 0;
    }

    private List<TKPlayBackManagerObserver> playbackObservers() {
        List<TKPlayBackManagerObserver> list = new ArrayList<>();
        for (TKRoomManagerObserver o : new ArrayList<>(observers)) {
            if (o instanceof TKPlayBackManagerObserver) list.add((TKPlayBackManagerObserver) o);
        }
        return list;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The recording's time now played (between the range's start and end). */
    public long getPosition() {
        return position;
    }

    public void seekPlayback(long time) {
        if (endTime == 0) return;
        position = Math.max(startTime, Math.min(time, endTime));
        for (TKPlayBackManagerObserver o : playbackObservers()) o.onPlayBackUpdateTime(position);
    }

    public void resumePlayBack() {
        if (endTime == 0 || playing || position >= endTime) return;
        playing = true;
        handler.postDelayed(tick, TICK);
    }

    public void pausePlayback() {
        handler.removeCallbacks(tick);
        playing = false;
    }
}
