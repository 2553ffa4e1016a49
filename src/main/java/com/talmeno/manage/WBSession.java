package com.talmeno.manage;

/**
 * State of the live class's whiteboard session.
 */
public class WBSession {

    /** Start of the live class, in server seconds. */
    public static long startTime;
    /** Local clock minus server clock, in seconds. */
    public static long timeDifference;
    /** The whiteboard colour the room chose, 1-based; empty for the default. */
    public static String whiteboardcolorIndex = "";
}
