package com.talmeno.face.base;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {
    /**
     * Copies the named asset into the app's external "face" directory once and returns that file's
     * absolute path. Returns "" if the asset cannot be opened or copied.
     */
    public static String assets2filePath(String assetBean) {
        InputStream ims = null;
        try {
            ims = Utils.getApp().getResources().getAssets().open(assetBean);
            File targetFile = new File(Utils.getApp().getExternalFilesDir("face"), assetBean);
            // An existing copy is reused as is, so a changed asset with the same name is not
            // copied again.
            if (targetFile.exists()) {
                return targetFile.getAbsolutePath();
            }

            writeBytesToFile(ims, targetFile);
            if (!targetFile.exists()) {
                return "";
            }
            return targetFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * Copies the stream into the file in 2048-byte chunks. Errors are printed and swallowed, and a
     * partially written file is deleted.
     */
    public static void writeBytesToFile(InputStream is, File file) {
        FileOutputStream fos = null;
        boolean complete = false;
        try {
            byte[] buf = new byte[2048];
            int len = 0;
            fos = new FileOutputStream(file);
            // read returns -1 at end of stream, so a read of zero bytes keeps the loop going.
            while ((len = is.read(buf)) > -1) {
                fos.write(buf, 0, len);
            }
            complete = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!complete) {
                    file.delete();
                }
            }

        }
    }
}
