/*
 * Downloads one file through the system DownloadManager when a client binds with a "download_url"
 * extra, and reports its progress to a ProgressListener. startDownload registers a content
 * observer on the downloads provider, enqueues the request and then registers a completion
 * receiver. The first provider change starts a single-thread scheduler that polls every 2 seconds.
 * Each poll reads bytes, total and status for downloadId and posts them to progressHandler, which
 * turns them into a fraction. On the matching completion broadcast polling stops and success is
 * reported as 2.0F.
 */
package com.zenvomex.classtable.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DownloadService extends Service {

    private BroadcastReceiver      completeReceiver;
    private ProgressObserver       progressObserver;
    private DownloadManager        downloadManager;
    private ScheduledExecutorService pollScheduler;
    private LocalBinder            binder;
    /**
     * Id returned by enqueue; the poller thread reads it and completion broadcasts are matched
     * against it.
     */
    private long                   downloadId;
    private String                 downloadUrl;
    private ProgressListener       progressListener;

    /**
     * Returns {bytes so far, total bytes, status} for one download, or {-1, -1, 0} when no row
     * matches the id; the cursor is closed in finally even if a column lookup throws.
     */
    private int[] queryProgress(long id) {
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            // moveToFirst returns false when the id has no row, so the defaults are returned
            // unchanged.
            if (cursor != null && cursor.moveToFirst()) {
                // 已经下载文件大小
                bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                // 下载文件的总大小
                bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // 下载状态
                bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bytesAndStatus;
    }

    private class ProgressObserver extends ContentObserver {

        /**
         * Passing progressHandler makes onChange run on that handler's thread; the field is
         * already set because this private class is constructed only inside startDownload, after
         * field initializers ran.
         */
        public ProgressObserver() {
            super(progressHandler);
            pollScheduler = Executors.newSingleThreadScheduledExecutor();
        }

        @Override
        public void onChange(boolean selfChange) {
            if (!pollScheduler.isShutdown()) {
                // Starts polling at once and repeats every 2 seconds; the shutdown check avoids a
                // RejectedExecutionException after stopPolling has run.
                pollScheduler.scheduleAtFixedRate(progressPoller, 0, 2, TimeUnit.SECONDS);
            }

        }

    }

    private Runnable progressPoller = new Runnable() {
        @Override
        public void run() {
            pollProgress();
        }
    };

    /**
     * A Handler built with no looper argument binds to the thread that creates the service, the
     * main thread, so onProgress runs there.
     */
    public Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 messages count, and the -1 values from a missing row or an unknown
            // total are dropped; arg2 > 0 also keeps the division defined. Example: 5,000,000 of
            // 20,000,000 bytes gives 0.25. The status carried in obj is not read here.
            if (null != progressListener && 1 == msg.what && msg.arg1 >= 0 && msg.arg2 > 0) {
                progressListener.onProgress((float) msg.arg1 / (float) msg.arg2);
            }
        }

        ;
    };

    private class CompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The -1 default makes a broadcast without an id fail the match below.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                if (downloadId == id && id != -1 && null != downloadManager) {
                    downloadManager.getUriForDownloadedFile(downloadId);
                    // Polling stops and pending progress messages are dropped before the final
                    // status read and the completion report.
                    stopPolling();
                    int status = queryProgress(downloadId)[2];
                    if (null != progressListener && status == DownloadManager.STATUS_SUCCESSFUL) {
                        // 2.0F lies outside the 0 to 1 range of the progress fractions and marks a
                        // successful finish; other final statuses report nothing here.
                        progressListener.onProgress(2.0F);
                    }
                }

            }

        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Binding starts the download, using the URL from the bind intent's extra.
        downloadUrl = intent.getStringExtra("download_url");
        startDownload(downloadUrl);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterCompleteReceiver();
        unregisterProgressObserver();
        stopPolling();
    }

    private void registerCompleteReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Notification clicks are received too, but onReceive acts only on completion.
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        CompleteReceiver completeReceiver = new CompleteReceiver();
        registerReceiver(completeReceiver, filter);
        this.completeReceiver = completeReceiver;
    }

    private void registerProgressObserver() {
        if (null != progressObserver) {
            // Watches the app's own downloads URI without descendants; a null observer means
            // startDownload has not run yet.
            getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), false, progressObserver);
        }
    }

    private void unregisterCompleteReceiver() {
        if (completeReceiver != null) {
            // Nulling the field makes a second call a no-op.
            unregisterReceiver(completeReceiver);
            completeReceiver = null;
        }
    }

    private void unregisterProgressObserver() {
        if (null != progressObserver) {
            getContentResolver().unregisterContentObserver(progressObserver);
        }
    }

    private void pollProgress() {
        int[] bytesAndStatus = queryProgress(downloadId);

        // Runs on the scheduler thread; the message carries bytes as arg1, total as arg2 and the
        // boxed status as obj.
        progressHandler.sendMessage(progressHandler.obtainMessage(1, bytesAndStatus[0], bytesAndStatus[1],
                        bytesAndStatus[2]));
    }

    private void startDownload(String downloadUrl) {
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // The observer and its scheduler exist before enqueue, so the first provider change after
        // enqueue can start polling.
        progressObserver = new ProgressObserver();
        registerProgressObserver();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        // 允许移动网络和WiFi下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // 不显示状态栏通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        // 漫游时不下载
        request.setAllowedOverRoaming(false);
        request.setVisibleInDownloadsUi(true);
        // Saves into the app-specific external files directory as phoenix/phoenix.apk.
        request.setDestinationInExternalFilesDir(getApplicationContext(), "phoenix", "phoenix.apk");
        downloadId = downloadManager.enqueue(request);
        // The receiver is registered after downloadId is assigned, so its id check compares
        // against the real id.
        registerCompleteReceiver();
    }

    public class LocalBinder extends Binder {
    }

    /**
     * Receives a fraction from 0 to 1 while the download runs and 2.0F after success.
     */
    public interface ProgressListener {
        void onProgress(float percent);
    }


    private void stopPolling() {
        // shutdown blocks new runs but lets a poll that is already running finish.
        if (pollScheduler != null && !pollScheduler.isShutdown())
            pollScheduler.shutdown();
        if (null != progressHandler) {
            // A null token removes every pending message and callback on the handler.
            progressHandler.removeCallbacksAndMessages(null);
        }
    }
}
