package com.zalnotra.listener;

/** Told when a classroom tool shows (3: the timer). */
public interface TimerStateListener {
    void onToolShown(int toolType);
}
