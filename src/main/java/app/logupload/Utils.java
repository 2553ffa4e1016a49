package app.logupload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the log module: empty checks, map formatting for log lines, and the device line that
 * starts each daily log file.
 */
public class Utils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(File[] files) {
        return files == null || files.length == 0;
    }

    /**
     * Formats a map as a JSON object for a log line; null gives an empty string.
     */
    public static String mapToString(Map<String, Object> map) {
        if (map == null) return "";
        return new JSONObject(map).toString();
    }

    /**
     * One line describing the device and the app version.
     */
    public static String getDeviceInfo(Context context) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "brand=" + Build.BRAND + ",model=" + Build.MODEL + ",android=" + Build.VERSION.RELEASE
                + ",sdk=" + Build.VERSION.SDK_INT + ",app=" + version;
    }
}
