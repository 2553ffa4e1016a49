/*
 * Lazily created singleton whose constructor starts a java.util.Timer that calls onTick(true)
 * every periodMs milliseconds, 60000 by default. onPlayProgress and onPlaySeek take a file path
 * with its length and current position.
 */
package com.zalnotra.tools;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PlaybackTicker {
    private Timer timer;
    private int periodMs = 60000;

    private static class InstanceHolder {
        private static final PlaybackTicker INSTANCE = new PlaybackTicker();
    }

    public static final PlaybackTicker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PlaybackTicker() {
        new HashMap<>();
        new HashMap<>();
        new HashMap<>();
        new HashMap<>();
        new HashMap<>();
        new HashMap<>();
        startTimer();
    }

    public void onPlayProgress(String path, long length, long current) {
    }

    public void onPlaySeek(String path, long length, long current) {
    }

    public void onTick(boolean playing) {
    }

    private void startTimer() {
        this.timer = new Timer();
        // Fixed-delay schedule on the Timer's own background thread: the first tick comes one full
        // period after construction, and onTick always runs off the UI thread.
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                PlaybackTicker.this.onTick(true);
            }
        }, this.periodMs, this.periodMs);
    }
}
