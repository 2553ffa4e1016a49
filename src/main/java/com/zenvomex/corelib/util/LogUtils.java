/*
 * Gates android.util.Log calls by a global numeric level: error passes at 1 or more, warn at 2,
 * info at 3, debug at 4 and verbose at 5. The default of 5 lets everything through and 0 silences
 * all output. debugWithTag uses the shared tag set by setTag, the other methods take their own
 * tag, and log, d, e, setLevel and logThrowable only forward.
 */
package com.zenvomex.corelib.util;

import android.util.Log;

public class LogUtils {
    private static String tag = "WL_TAG";
    private static int logLevel = 5;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setTag(String s) {
        tag = s;
    }

    public static void info(String tag, String msg) {
        if (logLevel >= 3) {
            Log.i(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (logLevel >= 5) {
            Log.v(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (logLevel >= 2) {
            Log.w(tag, msg);
        }
    }

    public static void debugWithTag(String msg) {
        if (logLevel >= 4) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (logLevel >= 1) {
            Log.e(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (logLevel >= 4) {
            Log.d(tag, msg);
        }
    }

    /**
     * With a null tag nothing is logged, even when the level allows it.
     */
    public static void warnWithThrowable(String tag, Throwable t) {
        if (logLevel >= 2) {
            if (tag != null) {
                Log.w(tag, "", t);
            }
        }
    }

    public static void setLevel(int level) {
        setLogLevel(level);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void logThrowable(String tag, Throwable t) {
        warnWithThrowable(tag, t);
    }
}
