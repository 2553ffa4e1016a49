package com.talmeno.utils;

/**
 * Switch of the classroom kit's debug log.
 */
public class TKLog {

    public static boolean enabled;

    public static void enableLog(boolean enable) {
        enabled = enable;
    }
}
