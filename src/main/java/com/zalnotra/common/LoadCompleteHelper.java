package com.zalnotra.common;

/** Marks the parts of the classroom that have finished loading (1: the H5 whiteboard). */
public class LoadCompleteHelper {

    private static int completed;

    public static void notifyComplete(int part) {
        completed |= part;
    }

    public static boolean isComplete(int part) {
        return (completed & part) == part;
    }
}
