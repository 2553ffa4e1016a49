package com.zalnotra.tools.log;

import android.content.Context;

import com.zenvomex.corelib.BaseApplication;

/**
 * Folders of the file log: lines are written in the cache folder and full files are moved to the
 * sealed folder.
 */
public class LogPathUtils {

    public static String getCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/log";
    }

    public static String getSealedDir() {
        return BaseApplication.getInstance().getFilesDir().getAbsolutePath() + "/log";
    }
}
