package com.zalnotra.listener;

/**
 * Result of entering a classroom: 0/100 = entered; other codes are the room's errors.
 */
public interface ClassStateListener {

    void onStateChanged(int state);
}
