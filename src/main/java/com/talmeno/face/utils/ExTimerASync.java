/*
 * Works exactly like the other timer but keeps its own static fields. A section opened here does
 * not affect a section opened in ExTimer, and the reverse is also true. While smartLogEnabled is
 * 1, start/end pairs or timer calls measure elapsed milliseconds. Each result is logged right
 * away, or, between record() and stopRecord(), appended to msgCache and added to totalTime. A
 * start made while a section is still open closes that section first and logs a warning that names
 * this class.
 */
package com.talmeno.face.utils;

import android.util.Log;

import com.zenvomex.corelib.config.GestureMenu;

/**
 * 带调试标记的简单计时器
 */
public class ExTimerASync {


    public static final String TAG = "GetZegoAudioUtil_details_base";

    public static final String SEPARATOR = "____";

    /**
     * Starts empty and is replaced by each record(), so stopRecord prints only the entries made
     * since the last record().
     */
    public static StringBuilder msgCache = new StringBuilder();

    /**
     * Holds the start time of the open section, or 0 when none is open.
     */
    public static long timestamp;
    public static String message = "";

    public static boolean isRecord = false;
    public static long totalTime;

    public static void appendInfo(String info) {
        if (GestureMenu.smartLogEnabled != 1) {
            return;
        }
        msgCache.append(info);
        msgCache.append(SEPARATOR);
    }

    public static void appendInfoSimple(String info) {
        if (GestureMenu.smartLogEnabled != 1) {
            return;
        }
        msgCache.append(info);
    }

    public static void record() {
        if (GestureMenu.smartLogEnabled != 1) {
            return;
        }
        isRecord = true;
        totalTime = 0;
        msgCache = new StringBuilder();
    }

    public static void stopRecord() {
        if (GestureMenu.smartLogEnabled != 1) {
            return;
        }
        // The buffer is not cleared here; it is only replaced by the next record(), and later
        // results go straight to the log.
        msgCache.append("总耗时:").append(totalTime).append("ms");
        Log.e(TAG, msgCache.toString());
        isRecord = false;
    }

    public static void start(String msg) {
        if (GestureMenu.smartLogEnabled != 1) {
            return;
        }
        if (timestamp != 0) {
            end(message);
            Log.e(TAG, "ExTimerASync计时器超时");
        }
        timestamp = System.currentTimeMillis();
        message = msg;
    }

    public static void end(String msg) {
        if (GestureMenu.smartLogEnabled != 1) {
            return;
        }
        // The names must match: end("b") after start("a") throws IllegalStateException, and the
        // open section stays as it was.
        if (!message.equals(msg)) {
            throw new IllegalStateException("非法调用计时器");
        } else {
            long time = System.currentTimeMillis() - timestamp;
            if (isRecord) {
                msgCache.append('[').append(msg).append("-执行时长").append("]:").append(time).append("ms");
                msgCache.append(SEPARATOR);
                totalTime += time;
            } else {
                Log.e(TAG, "[" + msg + "-执行时长" + "]:" + time + "ms");
            }
            timestamp = 0;
            message = "";
        }
    }

    /**
     * Times the runnable directly; an exception thrown by the runnable skips the report.
     */
    public static void timer(String msg, Runnable runnable) {
        if (GestureMenu.smartLogEnabled != 1) {
            runnable.run();
            return;
        }
        long start = System.currentTimeMillis();
        runnable.run();
        long time = System.currentTimeMillis() - start;
        if (isRecord) {
            msgCache.append('[').append(msg).append("-执行时长").append("]:").append(time).append("ms");
            msgCache.append(SEPARATOR);
            totalTime += time;
        } else {
            Log.e(TAG, "[" + msg + "-执行时长" + "]:" + time + "ms");
        }
    }
}
