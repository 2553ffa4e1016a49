/*
 * Process-wide singleton that buffers log lines in memory, appends them every 30 seconds to a
 * per-day file under the app's external "logs" directory, and hands uploads to short-lived
 * FileUploader objects. start must run first: it creates resultHandler, picks logDir, prunes files
 * older than 15 days, schedules the flush timer and builds the OSS client. Until a context and
 * client exist, every log and upload call only triggers reinitClient. Log calls wrap their data in
 * a LogEntry and add it to pendingEntries under the instance lock. flush copies and clears that
 * list, renders it and appends it on a background thread. Upload outcomes come back through
 * resultHandler, which calls the UploadCallback stored in each UploadResult.
 */
package app.logupload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LogManager {

    // 阿里云相关参数
    private String stsUrl;
    private String endpoint;
    /**
     * Read by FileUploader for every PutObjectRequest.
     */
    public String bucket;
    /**
     * Prepended only to daily-log keys, never to snapshot keys.
     */
    public String remotePrefix;

    /**
     * Null until start runs. getOssClient treats a null context as meaning not initialised.
     */
    private Context context;
    // 存储日志文件的文件夹
    public String logDir;
    // 消息：1 写入成功，2 写入失败，3 上传成功，4 上传失败
    public Handler resultHandler;
    // 上传锁，防止同时上传两个甚至多个文件
    public boolean uploading = false;

    private LogManager() {
    }

    /**
     * Holder idiom: the JVM builds the instance once, on the first getInstance call, and class
     * initialisation is thread-safe.
     */
    private static class InstanceHolder {
        private static final LogManager instance = new LogManager();
    }

    public static LogManager getInstance() {
        return InstanceHolder.instance;
    }

    // 使用 OSS 的移动端 OSSClient 类
    public OSS ossClient;

    /**
     * Pattern "yyyyMMdd", used for the remote folder of a day's log.
     */
    private SimpleDateFormat fileNameFormat;

    private SimpleDateFormat entryTimeFormat;

    private Timer flushTimer;
    /**
     * Used both as the first delay and as the period of the flush timer.
     */
    private long flushIntervalMs = 30 * 1000;

    /**
     * Shared by the caller threads and the timer thread; adds and the copy-and-clear in
     * buildPendingContent are guarded by this instance's lock.
     */
    private List<LogEntry> pendingEntries;

    /**
     * Pattern "yyyy-MM-dd", used for local daily file names such as "<day>.log".
     */
    private SimpleDateFormat dayFormat;

    /**
     * Runs only when start first sets logDir. It deletes entries whose last modification is 15
     * days or more in the past.
     */
    private void deleteExpiredLogs() {
        if (Utils.isEmpty(logDir)) return;
        File dir = new File(logDir);
        if (!dir.exists() || !dir.isDirectory() || Utils.isEmpty(dir.listFiles())) return;

        File[] entries = dir.listFiles();
        long currentTime = System.currentTimeMillis();

        for (File entry : entries) {
            // 15 × 24 × 60 × 60 × 1000 = 1,296,000,000 ms.
            if (null != entry && entry.exists() && (currentTime - entry.lastModified() >= (15 * 24 * 60 * 60 * 1000L))) {
                entry.delete();
            }
        }
    }

    // 初始化ossClient
    private void createClient(String stsUrl, String endpoint, String bucket, String remotePrefix) {
        this.stsUrl = stsUrl;
        this.endpoint = endpoint;
        this.bucket = bucket;
        this.remotePrefix = remotePrefix;

        // The STS URL feeds the credential provider; the client is built with the context set in
        // start.
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(this.stsUrl);
        ClientConfiguration conf = new ClientConfiguration();
        // 连接超时，15秒。
        conf.setConnectionTimeout(15 * 1000);
        // socket超时，15秒。
        conf.setSocketTimeout(15 * 1000);
        // 最大并发请求数，5个。
        conf.setMaxConcurrentRequest(5);
        // 失败后最大重试次数，2次。
        conf.setMaxErrorRetry(2);
        // Needs the context, which is why init refuses to run before start has stored it.
        ossClient = new OSSClient(this.context, this.endpoint, credentialProvider, conf);
    }

    @SuppressLint("SimpleDateFormat")
    private String formatDay(long time) {
        try {
            if (null == dayFormat) {
                dayFormat = new SimpleDateFormat("yyyy-MM-dd");
            }
            return dayFormat.format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the result is "", which makes the daily file name just ".log".
        return "";
    }

    public void start(Context context) {
        // The handler is rebuilt on every call, even when start then returns early. It is tied to
        // the looper of the calling thread, so callbacks run there.
        initHandler();

        // Repeated calls stop here once both the client and the timer exist.
        if (null != ossClient && null != flushTimer) {
            return;
        }

        this.context = context;
        if (null == pendingEntries) {
            pendingEntries = new ArrayList<>();
        }
        if (Utils.isEmpty(logDir)) {
            File externalFilesDir = context.getExternalFilesDir("logs");
            if (externalFilesDir == null) {
                // Without external storage, start returns before the timer and client are created,
                // so the manager stays uninitialised.
                return;
            }
            logDir = externalFilesDir.getAbsolutePath();
            deleteExpiredLogs();
        }
        if (null == flushTimer) {
            flushTimer = new Timer();
            flushTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, first after 30 s and then every 30 s.
                    flush();
                }
            }, flushIntervalMs, flushIntervalMs);
        }

        // Builds the client only if none exists yet.
        init("https://sts.example/student/oss/sts", "oss-cn-beijing.aliyuncs.com", "example-bucket", "logs/");
    }

    // 将缓存的日志放到文件中
    public void flush() {
        // The pending-entries check comes after this, so without a client nothing is flushed and
        // the buffer keeps growing.
        if (null == getOssClient()) {
            reinitClient();
            return;
        }

        if (Utils.isEmpty(pendingEntries)) return;

        long time = System.currentTimeMillis();

        // The day comes from the flush time, not the entry times, so entries buffered before
        // midnight and flushed after it go into the new day's file.
        File dailyFile = getDailyLogFile(time);

        if (!dailyFile.exists()) {
            // 每次创建新文件时，给文件写入一条初始内容
            addDefaultEntry();
        }

        // Entries added after this copy-and-clear wait for the next flush.
        String content = buildPendingContent();

        if (Utils.isEmpty(content)) return;

        new Thread(() -> {
            // The content is already rendered into a string, so the write needs no lock.
            appendToFile(dailyFile, content);
        }).start();
    }

    /**
     * Does nothing until start has stored a context, and never replaces an existing client.
     */
    public void init(String stsUrl, String endpoint, String bucket, String remotePrefix) {
        if (null == context) return;
        if (null == ossClient) {
            createClient(stsUrl, endpoint, bucket, remotePrefix);
        }
    }

    /**
     * Treats the client as absent while no context is set, so every caller also requires start to
     * have run.
     */
    public OSS getOssClient() {
        if (null != context && null != ossClient) {
            return ossClient;
        }
        return null;
    }

    /**
     * Posts what 4 with a String payload. The handler forwards only UploadResult objects, so no
     * UploadCallback fires. Nothing happens at all when resultHandler is null, because start
     * creates it first.
     */
    public void reinitClient() {
        if (null != getInstance().resultHandler) {
            final Message message = new Message();
            message.what = 4;
            message.arg1 = 1;
            message.obj = "没有初始化";
            getInstance().resultHandler.sendMessage(message);
            // This succeeds only if start has already stored a context.
            getInstance().init("https://sts.example/student/oss/sts", "oss-cn-beijing.aliyuncs.com", "example-bucket", "logs/");
        }
    }

    // 写一条日志到文件中
    public void log(String tag, Map<String, Object> jsonObject) {
        if (null == getOssClient()) {
            reinitClient();
            return;
        }

        if (null == pendingEntries) {
            pendingEntries = new ArrayList<>();
        }

        // -1 means no code, because only positive codes are stored on the entry.
        log(tag, -1, jsonObject);
    }

    public void log(String tag, long code, Map<String, Object> jsonObject) {
        if (null == getOssClient()) {
            reinitClient();
            return;
        }

        if (null == pendingEntries) {
            pendingEntries = new ArrayList<>();
        }

        // The map is flattened to text by Utils.mapToString before it is buffered.
        log(tag, code, Utils.mapToString(jsonObject));
    }

    // 写一条日志到文件中
    public void log(String tag, String message) {
        if (null == getOssClient()) {
            reinitClient();
            return;
        }

        if (null == pendingEntries) {
            pendingEntries = new ArrayList<>();
        }

        log(tag, -1, message);
    }

    public void log(String tag, long code, String message) {
        if (null == getOssClient()) {
            reinitClient();
            return;
        }

        if (null == pendingEntries) {
            pendingEntries = new ArrayList<>();
        }

        // An entry with an empty tag or message is dropped without notice.
        if (Utils.isEmpty(tag) || Utils.isEmpty(message)) return;

        LogEntry logEntry = new LogEntry();
        logEntry.setTime(System.currentTimeMillis());
        logEntry.setTag(tag);
        logEntry.setMessage(message);
        // A code of 0 or less leaves the default 0, which buildPendingContent leaves out of the
        // line.
        if (code > 0) {
            logEntry.setCode(code);
        }

        addEntry(logEntry);
    }

    private void addEntry(LogEntry logEntry) {
        try {
            if (null == getOssClient()) {
                reinitClient();
                return;
            }
            if (null != logEntry) {
                synchronized (this) {
                    // The same lock guards the copy-and-clear in buildPendingContent, so an add
                    // cannot be lost between the copy and the clear.
                    pendingEntries.add(logEntry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addDefaultEntry() {
        LogEntry logEntry = new LogEntry();
        logEntry.setTime(pendingEntries.get(0).getTime());
        logEntry.setTag("DEF");
        logEntry.setMessage(Utils.getDeviceInfo(context));
        synchronized (this) {
            // Inserted at index 0 so the device-info line opens a newly created day file,
            // timestamped with the first buffered entry's time.
            pendingEntries.add(0, logEntry);
        }
    }

    @SuppressLint("SimpleDateFormat")
    public String formatFileDate(long time) {
        try {
            if (null == fileNameFormat) {
                fileNameFormat = new SimpleDateFormat("yyyyMMdd");
            }
            return fileNameFormat.format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @SuppressLint("SimpleDateFormat")
    private String buildPendingContent() {
        // This check runs before the lock. The copy below holds whatever is present when the lock
        // is taken.
        if (Utils.isEmpty(pendingEntries)) return null;

        List<LogEntry> pending;
        synchronized (this) {
            pending = new ArrayList<>(pendingEntries);
            pendingEntries.clear();
        }

        if (null == entryTimeFormat)
            entryTimeFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");

        StringBuffer sb = new StringBuffer();
        for (LogEntry entry : pending) {
            // Entries with a time of 0 or less are skipped.
            if (null == entry || entry.getTime() <= 0) continue;
            sb.append(entryTimeFormat.format(new Date(entry.getTime())));
            sb.append("|");
            // 如果有code，需要记录code
            if (entry.getCode() > 0) {
                sb.append(entry.getCode());
                sb.append("|");
            }
            sb.append(entry.getTag());
            sb.append(":");
            sb.append(entry.getMessage());
            sb.append("\n");
        }
        return sb.toString();
    }

    public File getLogFile(String fileName) {
        // Returns null for an empty name. Otherwise the path is logDir joined to the name, whether
        // or not the file exists.
        if (Utils.isEmpty(fileName)) return null;
        try {
            return new File(logDir + "/" + fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private File getDailyLogFile(long time) {
        return getLogFile(formatDay(time) + ".log");
    }

    private void notifySuccess(UploadResult uploadResult) {
        if (null != uploadResult) {
            uploadResult.getCallback().onUploadSuccess(uploadResult.getKey());
        }
    }

    private void notifyFailure(UploadResult uploadResult) {
        if (null != uploadResult) {
            uploadResult.getCallback().onUploadFailure(uploadResult.getCode(), uploadResult.getMessage());
        }
    }

    /**
     * day must use the "yyyy-MM-dd" pattern of the local file name. It is reformatted as
     * "yyyyMMdd" for the remote folder, and fileName becomes the part after the device model in
     * the key.
     */
    public void uploadDailyLog(String fileName, String day, UploadCallback callback) {
        if (null == getOssClient()) {
            reinitClient();
            return;
        }

        long time = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            time = format.parse(day).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Parse failure leaves time at 0, and the callback is called directly, not through
        // resultHandler.
        if (time == 0) {
            if (null != callback) {
                callback.onUploadFailure(2, "未找到文件");
            }
            return;
        }

        String dailyKey = formatFileDate(time);

        // Uploads a copy in logDir/cache, so the delete after upload removes only the copy while
        // the live log keeps being appended. A missing day file yields null, which FileUploader
        // reports as code 2.
        File cache = copyToCache(getLogFile(day + ".log"));

        FileUploader task = new FileUploader();
        task.uploadDailyLog(dailyKey, fileName, cache, callback);
    }

    private File copyToCache(File file) {
        // Overwrites any earlier cache copy with the same name. It returns null when the source is
        // missing or not a regular file.
        if (null != file && file.exists() && file.isFile()) {
            File cacheDir = new File(logDir + "/cache");
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }
            File targetCache = new File(cacheDir, file.getName());

            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(file);
                fos = new FileOutputStream(targetCache);
                byte[] buff = new byte[1024];
                int len;
                // read returns -1 at end of stream, which ends the loop.
                while ((len = fis.read(buff)) > 0) {
                    fos.write(buff, 0, len);
                    fos.flush();
                }
                return targetCache;
            } catch (Exception e) {
                e.printStackTrace();
                // A partly written copy is deleted, and null is returned.
                if (targetCache.exists()) {
                    targetCache.delete();
                }
            } finally {
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    public void uploadPng(Bitmap bitmap, String name, UploadCallback callback) {
        // A new FileUploader for each call, so its retry count starts at zero while the busy flag
        // stays shared.
        FileUploader task = new FileUploader();
        task.savePngAndUpload(bitmap, name, callback);
    }

    public void uploadJpeg(Bitmap bitmap, String name, UploadCallback callback) {
        FileUploader task = new FileUploader();
        task.saveJpegAndUpload(bitmap, name, callback);
    }

    public void resetUploading() {
        // Clears the shared busy flag, letting a snapshot waiting in uploadWithRetry go ahead on
        // its next check.
        this.uploading = false;
    }

    public void uploadFile(String key, File file, UploadCallback callback) {
        uploadFile(key, file, callback, true);
    }

    public void uploadFile(String key, File file, UploadCallback callback, boolean deleteAfterUpload) {
        FileUploader task = new FileUploader();
        task.uploadFile(key, file, callback, deleteAfterUpload);
    }

    /**
     * Called on resultHandler's thread, except for uploadDailyLog's date-parse failure, which
     * calls it directly.
     */
    public interface UploadCallback {
        void onUploadSuccess(String key);

        void onUploadFailure(int code, String message);
    }

    private void initHandler() {
        this.resultHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Write results (1 and 2) are received but not passed on to anyone.
                    case 1:
                    case 2:
                        break;
                    case 3:
                        if (null != msg.obj && msg.obj instanceof UploadResult) {
                            notifySuccess((UploadResult) msg.obj);
                        }
                        break;
                    case 4:
                        if (null != msg.obj && msg.obj instanceof UploadResult) {
                            notifyFailure((UploadResult) msg.obj);
                        }
                        break;
                }
            }
        };
    }

    private void appendToFile(File dailyFile, String content) {
        FileOutputStream fos = null;
        try {
            // Append mode creates the file if it is missing and otherwise adds to its end.
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            fos = new FileOutputStream(dailyFile, true);
            fos.write(content.getBytes());
            fos.close();
            if (null != resultHandler) {
                Message message = new Message();
                message.what = 1;
                resultHandler.sendMessage(message);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (null != resultHandler) {
                Message message = new Message();
                message.what = 2;
                resultHandler.sendMessage(message);
            }
        }
    }
}
