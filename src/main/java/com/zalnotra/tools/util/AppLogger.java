/*
 * Formats warning and info messages from printf-style arguments, prefixes each with a timestamp,
 * the level name and the sender's simple class name, and writes it to the Android log under one
 * fixed tag. The single shared instance is created lazily in getInstance, with double-checked
 * locking so that concurrent first calls create only one instance.
 */
package com.zalnotra.tools.util;

import android.util.Log;

public class AppLogger {

    private static AppLogger sInstance = null;

    public static AppLogger getInstance() {
        if (sInstance == null) {
            synchronized (AppLogger.class) {
                if (sInstance == null) {
                    sInstance = new AppLogger();
                }
            }
        }
        return sInstance;
    }

    public void warn(Class sender, String message, Object... args) {
        // String.format throws if the arguments don't match the format specifiers, so nothing is
        // logged in that case.
        log(sender, String.format(message, args), LogLevel.WARN);
    }

    public void info(Class sender, String message, Object... args) {
        log(sender, String.format(message, args), LogLevel.INFO);
    }

    private void log(Class sender, String message, LogLevel level) {
        String currentTime = TimeFormatter.now();
        String log = String.format("[ %s ][ %s / %s : %s ]", currentTime, level.name(), sender.getSimpleName(), message);
        switch (level) {
            case DEBUG:
                Log.d("AppLogger", log);
                break;
            case INFO:
                Log.i("AppLogger", log);
                break;
            case WARN:
                Log.w("AppLogger", log);
                break;
            case ERROR:
                Log.d("AppLogger", log);
                break;
        }
    }

    public enum LogLevel {
        DEBUG,
        INFO,
        WARN,
        ERROR
    }

}
