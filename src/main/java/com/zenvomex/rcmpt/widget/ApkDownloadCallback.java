/*
 * Streams an update APK from an OkHttp response into app storage and reports each outcome to the
 * owning ForceUpdateDialog as a Message on its handler. A message with what 3 carries progress in
 * thousandths in arg1. A message with what 2 signals that the file in dialog.apkFile is complete.
 * A message with what 1 carries user-facing error text in obj, and both network failures and any
 * exception while writing end in it.
 */
package com.zenvomex.rcmpt.widget;

import android.os.Message;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class ApkDownloadCallback implements Callback {
    final ForceUpdateDialog dialog;

    ApkDownloadCallback(ForceUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFailure(final Call call, IOException e) {
        Message msg = new Message();
        msg.what = 1;// 下载失败
        msg.obj = "网络异常，请稍后再试";
        dialog.handler.sendMessage(msg);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        long currentLen = 0;
        try {
            // A non-2xx status becomes an IOException, so the catch below reports it like any
            // other failure.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected code " + response.code());
            }
            is = response.body().byteStream();
            long total = response.body().contentLength();
            // getExternalFilesDir returns null when that storage is unavailable, in which case the
            // internal files directory is used instead.
            File pathFile = dialog.context.getExternalFilesDir("updateApk");
            if (pathFile == null) {
                pathFile = dialog.context.getFilesDir();
            }
            dialog.apkFile = new File(pathFile, "update-" + dialog.version + ".apk");
            if (dialog.apkFile.exists()) {
                dialog.apkFile.delete();
            }
            fos = new FileOutputStream(dialog.apkFile);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                currentLen += len;
                //计算当前下载进度
                Message msg = new Message();
                msg.what = 3;// 下载进度
                // Progress is scaled to 0..1000: after 512 of 2048 bytes, 512/2048 = 0.25 gives
                // arg1 250.
                msg.arg1 = (int) ((currentLen * 1.0f / total) * 1000);
                dialog.handler.sendMessage(msg);
            }
            fos.flush();
            Message msg = new Message();
            msg.what = 2;// 下载完成
            dialog.handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 1;// 下载失败
            msg.obj = "网络异常，请稍后再试";
            dialog.handler.sendMessage(msg);
        } finally {
            // Both streams are closed whatever the outcome, and close errors are swallowed so they
            // cannot follow the message already sent.
            try {
                if (is != null)
                    is.close();
            } catch (IOException ignored) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException ignored) {
            }
        }
    }

}
