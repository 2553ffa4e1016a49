package com.zalnotra.config;

/** Whether the user's own camera picture is shown mirrored. */
public class MirrorConfig {
    public static boolean isMirror = true;
}
