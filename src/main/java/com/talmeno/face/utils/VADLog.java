/*
 * Sends debug messages through LogUtils while smartLogEnabled is 1. Messages tagged TAG_FACE are
 * also appended to aiLog.txt in the app's external "aiLog" files directory. The file writer is
 * held in static fields and reused across calls, and release() closes it and clears the fields so
 * the next save opens the file again.
 */
package com.talmeno.face.utils;

import com.zenvomex.corelib.config.GestureMenu;
import com.zenvomex.corelib.util.LogUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class VADLog {

    public static final String TAG_FACE = "TAG_FACE";

    public static File file;
    public static FileOutputStream fos;
    public static OutputStreamWriter osw;

    public static void e(String tag, String log) {
        if (GestureMenu.smartLogEnabled != 1) {
            return;
        }
        LogUtils.log(tag, log);
        if (tag.equals(TAG_FACE)) {
            // Each line is the current epoch milliseconds, an underscore and the message, such as
            // "123456_face found".
            saveLog(System.currentTimeMillis() + "_" + log);
        }
    }

    public static void saveLog(String log) {
        if (GestureMenu.smartLogEnabled != 1) {
            return;
        }
        // The first call opens the file and later calls reuse the writer; if opening the writer
        // fails, a later call tries to open it again.
        if (osw != null) {
            try {
                // OutputStreamWriter buffers text, so lines may not reach the file until release()
                // flushes it.
                osw.write(log);
                osw.write("\r\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            file = new File(Utils.getApp().getExternalFilesDir("aiLog"), "aiLog.txt");
            if (!file.exists()) {
                file.createNewFile();
                // Opened in append mode, so lines from earlier sessions stay in the file.
                fos = new FileOutputStream(file, true);
            } else {
                fos = new FileOutputStream(file, true);
            }
            // Lines are encoded as UTF-8 and end with CRLF.
            osw = new OutputStreamWriter(fos, "UTF-8");
            osw.write(log);
            osw.write("\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not gated by smartLogEnabled, so it closes the writer even after logging is turned off. If
     * flush or close throws, the fields keep their values.
     */
    public static void release() {
        try {
            if (osw != null) {
                osw.flush();
                osw.close();
            }
            file = null;
            osw = null;
            fos = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
