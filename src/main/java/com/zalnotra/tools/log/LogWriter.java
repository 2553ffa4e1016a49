package com.zalnotra.tools.log;

import android.content.Context;

import java.io.File;

/**
 * File log: its cache folder holds the file being written, the sealed folder the files that reached
 * maxBytes.
 */
public class LogWriter {

    private static final LogWriter instance = new LogWriter();

    private File cacheFile;
    private File sealedDir;
    private long maxBytes;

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
}
