package com.zalnotra.timer;

/**
 * The state of the room's timer tool as the teacher left it: 1 shown, 3 put away. The timer popup
 * stays hidden while it is put away.
 */
public class TimerStateHolder {

    private static final TimerStateHolder instance = new TimerStateHolder();

    public int state = 1;

    public static TimerStateHolder getInstance() {
        return instance;
    }
}
