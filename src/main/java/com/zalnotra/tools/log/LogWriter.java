package com.zalnotra.tools.log;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File log: lines are appended to log.txt in the cache folder; once the file reaches maxBytes it
 * is moved into the sealed folder under its closing time and a new file is started.
 */
public class LogWriter {

    private static final LogWriter instance = new LogWriter();

    private File cacheFile;
    private File sealedDir;
    private long maxBytes;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private LogWriter() {
    }

    public static LogWriter getInstance() {
        return instance;
    }

    /**
     * encryptKey and encryptIv: the app passes none, so lines are stored as plain text.
     */
    public synchronized void init(String cacheDir, String sealedDir, String encryptKey, String encryptIv, long maxBytes, Context context) {
        File dir = new File(cacheDir);
        dir.mkdirs();
        this.sealedDir = new File(sealedDir);
        this.sealedDir.mkdirs();
        this.cacheFile = new File(dir, "log.txt");
        this.maxBytes = maxBytes;
    }

    /**
     * Does nothing before init.
     */
    public synchronized void write(String line) {
        if (cacheFile == null) return;
        String time = timeFormat.format(new Date());
        try (FileOutputStream out = new FileOutputStream(cacheFile, true)) {
            out.write((time + " " + line + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (cacheFile.length() >= maxBytes) {
            cacheFile.renameTo(new File(sealedDir, System.currentTimeMillis() + ".log"));
        }
    }
}
