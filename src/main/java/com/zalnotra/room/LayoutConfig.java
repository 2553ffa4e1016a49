package com.zalnotra.room;

/**
 * Layout switches of the classroom.
 */
public class LayoutConfig {

    /**
     * Set when a classroom is entered before its class has begun; the screen that receives the
     * class-started event shows the tip once and clears it.
     */
    public static boolean showClassStartedTip;
}
