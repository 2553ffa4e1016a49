/*
 * Times code sections in milliseconds and reports them through the Android log, but only while
 * GestureMenu.smartLogEnabled is 1; otherwise every method does nothing, except timer, which still
 * runs its task. start and end share the static timestamp and message fields, so only one section
 * can be open at a time. After record(), results are added to msgCache and summed in totalTime
 * instead of being logged one by one. stopRecord() then logs the whole buffer with the total as
 * one line.
 */
package com.talmeno.face.utils;

import android.util.Log;

import com.zenvomex.corelib.config.GestureMenu;

/**
 *
 * 带调试标记的简单计时器
 */
public class ExTimer {

    public static final String TAG = "GetZegoAudioUtil_details_base";

    public static final String SEPARATOR = "____";

    /**
     * Replaced on each record(), so it holds only what was appended since then; appendInfo calls
     * made before any record() go into the first builder.
     */
    public static StringBuilder msgCache = new StringBuilder();

    /**
     * Zero means no section is open; start uses this to spot a section that was never ended.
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
        msgCache.append("总耗时:").append(totalTime).append("ms");
        Log.e(TAG, msgCache.toString());
        isRecord = false;
    }

    public static void start(String msg) {
        if (GestureMenu.smartLogEnabled != 1) {
            return;
        }
        // A nonzero timestamp means the previous start had no end, so that section is closed under
        // its own name first, which passes the name check in end, and then a warning is logged.
        if (timestamp != 0) {
            end(message);
            Log.e(TAG, "ExTimer计时器超时");
        }
        timestamp = System.currentTimeMillis();
        message = msg;
    }

    public static void end(String msg) {
        if (GestureMenu.smartLogEnabled != 1) {
            return;
        }
        // The name must match the open section, so start("a") followed by end("b") throws.
        if (!message.equals(msg)) {
            throw new IllegalStateException("非法调用计时器");
        } else {
            // For example, a start at 1000 ms and an end at 1250 ms give 250, which becomes the
            // entry "[name-执行时长]:250ms".
            long time = System.currentTimeMillis() - timestamp;
            if (isRecord) {
                msgCache.append('[').append(msg).append("-执行时长").append("]:").append(time).append("ms");
                msgCache.append(SEPARATOR);
                totalTime+=time;
            } else {
                Log.e(TAG, "[" + msg + "-执行时长" + "]:" + time + "ms");
            }
            // Clearing both fields marks no open section, so the next start does not report a
            // timeout.
            timestamp = 0;
            message = "";
        }
    }

    /**
     * Uses a local start time and never touches timestamp or message, so it can run while a
     * start/end section is open. If the runnable throws, nothing is recorded.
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
            totalTime+=time;
        } else {
            Log.e(TAG, "[" + msg + "-执行时长" + "]:" + time + "ms");
        }
    }
}
