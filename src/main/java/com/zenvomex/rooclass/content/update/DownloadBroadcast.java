/*
 * Reacts to DownloadManager's download-complete broadcast. It resolves the finished file's URI and
 * opens it as an Android package, which hands it to the installer. Broadcasts with any other
 * action are ignored.
 */
package com.zenvomex.rooclass.content.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.zenvomex.corelib.util.LogUtils;

public class DownloadBroadcast extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            // -1 is used when the extra is missing. No download has that id, so no URI is found
            // and the method returns below.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            LogUtils.debugWithTag("收到了下载完成通知的广播，" + downloadId);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Intent pit;
            Uri uri = manager.getUriForDownloadedFile(downloadId);
            // No uri: the download did not succeed, so there is nothing to install.
            if (uri == null) return;
            pit = new Intent(Intent.ACTION_VIEW);
            // A receiver's context is not an activity, so the new task flag is needed to start one
            // from here.
            pit.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // For API 24 and above, the viewer gets read access to the content URI through this
            // grant flag.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                pit.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // The package archive MIME type makes the system route the file to the installer.
            pit.setDataAndType(uri, 
                    "application/vnd.android.package-archive");
            // Any failure to launch, such as no activity handling the intent, is only logged, so
            // the receiver does not crash.
            try {
                context.startActivity(pit);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
