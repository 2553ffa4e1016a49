package com.talmeno.utils;

import com.talmeno.http.IProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * Unpacks the zip into outDir on the calling thread, keeping the folders of the archive.
     * Reports the percent of entries done, then onDone; on any failure onError with the message,
     * leaving what was already written.
     */
    public static void UnZipFolder(String zipPath, String outDir, IProgress progress) {
        try (ZipFile zip = new ZipFile(zipPath)) {
            String root = new File(outDir).getCanonicalPath() + File.separator;
            int total = zip.size();
            int done = 0;
            byte[] buffer = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(outDir, entry.getName());
                // An entry may not point outside outDir (a "../" name).
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(entry);
                         OutputStream out = new FileOutputStream(target)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
                done++;
                if (progress != null) progress.onProgress(done * 100 / total);
            }
        } catch (IOException e) {
            if (progress != null) progress.onError(e.getMessage());
            return;
        }
        if (progress != null) progress.onDone();
    }
}
