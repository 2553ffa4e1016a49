/*
 * Sends local files to object storage through the OSS client held by the LogManager singleton.
 * Results go back as Messages on LogManager's resultHandler: what 3 for success and what 4 for
 * failure, each carrying an UploadResult that holds the caller's callback. Bitmap snapshots are
 * first compressed into logDir and then go through uploadWithRetry, which respects the singleton's
 * shared uploading flag and waits up to three times, three seconds apart, before giving up. Daily
 * logs and other files go straight to uploadFile, which neither checks nor sets that flag. Each
 * public entry point first needs getOssClient to be non-null; without a client it asks LogManager
 * to reinitialise and returns without reaching the caller's callback.
 */
package app.logupload;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUploader {

    /**
     * Counts the three-second waits in uploadWithRetry. LogManager makes a new FileUploader for
     * each request, so each snapshot upload starts from zero.
     */
    private int retryCount;
    /**
     * Read only by uploadWithRetry, its retry thread and its completion handlers, none of which
     * take a callback parameter, so it must be set before uploadWithRetry runs.
     */
    private LogManager.UploadCallback callback;

    public FileUploader() {
        retryCount = 0;
    }

    public void savePngAndUpload(Bitmap bitmap, String name, LogManager.UploadCallback callback) {
        // The leading slash is resolved under logDir, so name "shot" gives logDir/shot.png.
        final File file = new File(LogManager.getInstance().logDir, "/" + name + ".png");
        if (file.exists()) file.delete();
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value of 100 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            // A failed write is only printed and the upload below still runs.
            e.printStackTrace();
        }

        // Must come before the upload call, because the retry thread and completion handlers read
        // the field, not a parameter.
        this.callback = callback;

        // The suffix becomes part of the remote key, for example "snapshots/shot.png".
        uploadWithRetry(name, file, ".png");
    }

    public void uploadDailyLog(String dailyKey, String remoteDir, File file, LogManager.UploadCallback callback) {
        // With no client this returns after reinitClient, and the callback is never called.
        if (null == LogManager.getInstance().getOssClient()) {
            LogManager.getInstance().reinitClient();
            return;
        }

        // A null file is what LogManager passes when copyToCache could not copy the day's log. It
        // is reported as result code 2 inside a what-4 failure message.
        if (Utils.isEmpty(dailyKey) || Utils.isEmpty(remoteDir) || null == file) {
            if (null != LogManager.getInstance().resultHandler && null != callback) {
                final UploadResult result = new UploadResult("", 2, "没有找到文件", callback);
                final Message message = new Message();
                // 上传失败
                message.what = 4;
                message.obj = result;
                LogManager.getInstance().resultHandler.sendMessage(message);
            }
            return;
        }

        // With remotePrefix "logs/", dailyKey "D", model "M" and remoteDir "user1", the key is
        // "logs/D/M_user1.log".
        String key = LogManager.getInstance().remotePrefix + dailyKey + "/" + Build.MODEL + "_" + remoteDir + ".log";

        // Delete-after-upload is on, so the cached copy is removed after the request completes,
        // whether it succeeds or fails.
        uploadFile(key, file, callback);
    }

    public void saveJpegAndUpload(Bitmap bitmap, String name, LogManager.UploadCallback callback) {
        final File file = new File(LogManager.getInstance().logDir, "/" + name + ".jpg");
        if (file.exists()) file.delete();
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // Same flow as the PNG path, but lossy JPEG at quality 90 with a .jpg suffix.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.callback = callback;

        uploadWithRetry(name, file, ".jpg");
    }

    private void uploadWithRetry(String name, File file, String suffix) {

        // Checked again on every retry, because each retry re-enters this method.
        if (null == LogManager.getInstance().getOssClient()) {
            LogManager.getInstance().reinitClient();
            return;
        }

        // The flag lives on the singleton, so it is shared by every FileUploader. It is set below
        // and cleared by any completion handler in this file or by resetUploading.
        if (LogManager.getInstance().uploading) {
            // The waiting is done on a new thread so the caller is not blocked. Each retry starts
            // another thread through the recursive call.
            new Thread(() -> {
                // Trace: the first busy check sleeps and sets the count to 1, then 2, then 3. The
                // fourth busy check reports failure with result code 3, after about nine seconds
                // of waiting.
                if (retryCount >= 3) {
                    if (null != LogManager.getInstance().resultHandler && null != callback) {
                        final UploadResult result = new UploadResult("", 3, "上一个文件还未上传结束", callback);
                        final Message message = new Message();
                        message.what = 4;
                        message.obj = result;
                        LogManager.getInstance().resultHandler.sendMessage(message);
                    }
                    // Reset so a later call on this instance starts counting from zero.
                    retryCount = 0;
                    return;
                }
                try {
                    Thread.sleep(3 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Incremented after the sleep and before the recursive call, which checks the flag
                // again.
                retryCount++;
                uploadWithRetry(name, file, suffix);
            }).start();
        } else {
            try {
                // Snapshot keys use a fixed "snapshots/" folder and do not use remotePrefix.
                final String key = "snapshots/" + name + suffix;
                // 构造上传请求。
                PutObjectRequest put = new PutObjectRequest(LogManager.getInstance().bucket, key, file.getAbsolutePath());
                // Set before the request is submitted, so a second snapshot arriving in the
                // meantime sees the uploader as busy.
                LogManager.getInstance().uploading = true;
                LogManager.getInstance().ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // 上传成功
                        LogManager.getInstance().uploading = false;
                        if (null != LogManager.getInstance().resultHandler && null != callback) {
                            final UploadResult uploadResult = new UploadResult(key, 0, "", callback);
                            final Message message = new Message();
                            message.what = 3;
                            message.obj = uploadResult;
                            LogManager.getInstance().resultHandler.sendMessage(message);
                        }
                        // The local snapshot is deleted after success and after failure alike.
                        if (file.exists()) file.delete();
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        LogManager.getInstance().uploading = false;
                        // 请求异常。
                        String errorContent = "";
                        if (clientException != null) {
                            clientException.printStackTrace();
                            errorContent = "上传失败，本地异常!\nMessage：" + clientException.getMessage();
                        }
                        // When both exceptions are present, the service details replace the client
                        // message.
                        if (serviceException != null) {
                            errorContent = "上传失败，服务异常!" +
                                    "\nErrorCode：" + serviceException.getErrorCode() +
                                    "\nRequestId：" + serviceException.getRequestId() +
                                    "\nHostId：" + serviceException.getHostId() +
                                    "\nRawMessage：" + serviceException.getRawMessage();
                        }
                        if (null != LogManager.getInstance().resultHandler && null != callback) {
                            // A failure still carries the key, and its code is 0, so the callback
                            // gets code 0 with the error text.
                            final UploadResult uploadResult = new UploadResult(key, 0, errorContent, callback);
                            final Message message = new Message();
                            message.what = 4;
                            message.obj = uploadResult;
                            LogManager.getInstance().resultHandler.sendMessage(message);
                        }
                        if (file.exists()) file.delete();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void uploadFile(String key, File file, LogManager.UploadCallback callback) {
        // By default the local file is deleted once the request completes.
        uploadFile(key, file, callback, true);
    }

    public void uploadFile(String key, File file, LogManager.UploadCallback callback, boolean targetDeleteAfterUpload) {
        if (null == LogManager.getInstance().getOssClient()) {
            LogManager.getInstance().reinitClient();
            return;
        }

        // An empty key or a null file is reported as result code 2 without contacting the server.
        if (Utils.isEmpty(key) || null == file) {
            if (null != LogManager.getInstance().resultHandler && null != callback) {
                final UploadResult result = new UploadResult("", 2, "没有找到文件", callback);
                final Message message = new Message();
                message.what = 4;
                message.obj = result;
                LogManager.getInstance().resultHandler.sendMessage(message);
            }
            return;
        }

        // The handlers below read the callback parameter, which hides this field.
        this.callback = callback;

        // 构造上传请求。
        PutObjectRequest put = new PutObjectRequest(LogManager.getInstance().bucket, key, file.getAbsolutePath());

        // This path does not check or set the uploading flag, but its handlers clear it. Finishing
        // here therefore lets a snapshot waiting in uploadWithRetry go ahead.
        LogManager.getInstance().ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // 上传成功
                LogManager.getInstance().uploading = false;
                if (null != LogManager.getInstance().resultHandler && null != callback) {
                    final UploadResult uploadResult = new UploadResult(key, 0, "", callback);
                    final Message message = new Message();
                    message.what = 3;
                    message.obj = uploadResult;
                    LogManager.getInstance().resultHandler.sendMessage(message);
                }
                // The file is kept when the caller asked for it to be kept. LogManager.uploadFile
                // passes this choice through.
                if (targetDeleteAfterUpload && file.exists()) file.delete();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                LogManager.getInstance().uploading = false;
                // 请求异常。
                String errorContent = "";
                if (clientException != null) {
                    clientException.printStackTrace();
                    errorContent = "上传失败，本地异常!\nMessage：" + clientException.getMessage();
                }
                if (serviceException != null) {
                    errorContent = "上传失败，服务异常!" +
                            "\nErrorCode：" + serviceException.getErrorCode() +
                            "\nRequestId：" + serviceException.getRequestId() +
                            "\nHostId：" + serviceException.getHostId() +
                            "\nRawMessage：" + serviceException.getRawMessage();
                }
                if (null != LogManager.getInstance().resultHandler && null != callback) {
                    // Unlike the snapshot path, a failure here reports an empty key.
                    final UploadResult uploadResult = new UploadResult("", 0, errorContent, callback);
                    final Message message = new Message();
                    message.what = 4;
                    message.obj = uploadResult;
                    LogManager.getInstance().resultHandler.sendMessage(message);
                }
                if (targetDeleteAfterUpload && file.exists()) file.delete();
            }
        });
    }

}
