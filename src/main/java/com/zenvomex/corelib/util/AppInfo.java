package com.zenvomex.corelib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.zenvomex.corelib.BaseApplication;

/**
 * Facts about the running app: process name, version, permissions; and ending the process.
 */
public class AppInfo {

    /**
     * Null when no running process has the pid.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Writes the package, version and process of the app to the log.
     */
    public static void dump() {
        Context context = BaseApplication.getInstance();
        LogUtils.info("AppInfo", context.getPackageName() + " v" + getVersionName(context)
                + " (" + getVersionCode(context) + ") process " + getProcessName(context, Process.myPid()));
    }

    /**
     * Ends the app's process, so the next start reads the settings afresh.
     */
    public static void exitApp() {
        Process.killProcess(Process.myPid());
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
