/*
 * Static helpers for stack-frame lookup, local start-of-day time, building string parameter maps
 * and comparing dotted version strings against the running app version.
 */
package com.zenvomex.rcmpt.util;

import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.rcmpt.AppConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class CommonUtils {

    /**
     * Frame 0 is this method and frame 1 is its caller, so index 2 reports the caller's caller. If
     * the stack is too short, the result falls back to -1, and the two sibling methods fall back
     * the same way.
     */
    public static int getCallerLineNumber() {
        int lineNumber = -1;
        try {
            lineNumber = new Exception().getStackTrace()[2].getLineNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lineNumber;
    }

    public static String getCallerMethodName() {
        String methodName = "";
        try {
            methodName = new Exception().getStackTrace()[2].getMethodName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return methodName;
    }

    public static String getCallerFileName() {
        String fileName = "";
        try {
            fileName = new Exception().getStackTrace()[2].getFileName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    public static long startOfDay(long time) {
        // Uses the raw zone offset and ignores daylight saving. With +8 h (28,800,000 ms) and time
        // 100,000,000, the value 128,800,000 % 86,400,000 = 42,400,000 is subtracted, giving
        // 57,600,000, which is local midnight.
        return time - (time + TimeZone.getDefault().getRawOffset()) % (24 * 3600 * 1000);
    }

    /**
     * 把传入的字符串组合成map传入
     *
     * @param mapstr string类型的键值依次作为参数传入,参数个数必须为偶数，否则最后一个参数会被忽略
     * @return 以string类型的键值依次作为key，value的map
     */
    public static Map<String, Object> toParamMap(String... mapstr) {
        Map<String, Object> map = new HashMap<>();
        if (StringUtils2.isEmptyArray(mapstr)) return map;

        int len = mapstr.length;
        for (int i = 0; i < len; i++) {
            // Only even indices that have a following element start a pair, so ("a","1","b")
            // yields {a=1}. A repeated key keeps its last value.
            if (i % 2 == 0 && i <= len - 2) {
                map.put(mapstr[i], mapstr[i + 1]);
            }
        }

        return map;
    }

    public static boolean isUpdateAvailable(String targetVer) {
        String[] current = AppConfig.appVersion.split("[.]");
        String[] newVer = targetVer.split("[.]");

        int shortVer = Math.min(current.length, newVer.length);
        // Compares numerically, segment by segment: current "1.2.3" against target "1.10" returns
        // true at the second segment. When the shared prefix is equal, the longer target wins, so
        // "1.2" against "1.2.0" is true.
        for (int i = 0; i < shortVer; i++) {
            if (Integer.parseInt(current[i]) < Integer.parseInt(newVer[i])) {
                return true;
            } else if (Integer.parseInt(current[i]) > Integer.parseInt(newVer[i])) {
                return false;
            }
        }

        return newVer.length > current.length;
    }

}
