package com.zenvomex.rcmpt.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zenvomex.rcmpt.R;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 强制更新弹窗：在应用内下载安装包并显示进度，失败可重试，不可取消；下载完成后打开安装界面。
 * ApkDownloadCallback writes the APK to apkFile and reports through handler.
 */
public class ForceUpdateDialog extends Dialog {

    final Context context;
    final String version;
    /**
     * Set by ApkDownloadCallback once the response arrives.
     */
    File apkFile;
    /**
     * what 1 = 下载失败 (obj = message), 2 = 下载完成, 3 = 下载进度 (arg1 in per mille).
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    onDownloadFailed((String) msg.obj);
                    break;
                case 2:
                    onDownloadDone();
                    break;
                case 3:
                    onDownloadProgress(msg.arg1);
                    break;
            }
        }
    };

    private final Activity activity;
    private final String apkUrl;
    private final OkHttpClient client = new OkHttpClient();
    private boolean downloaded = false;
    private TextView tv_title;
    private UpdateProgressBar pb_download;
    private TextView tv_progress;
    private TextView tv_error;
    private Button btn_retry;

    public ForceUpdateDialog(Activity activity, String apkUrl, String version) {
        super(activity, R.style.CommonDialog);
        this.activity = activity;
        this.context = activity;
        this.apkUrl = apkUrl;
        this.version = version;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_force_update);
        tv_title = findViewById(R.id.tv_title);
        pb_download = findViewById(R.id.pb_download);
        tv_progress = findViewById(R.id.tv_progress);
        tv_error = findViewById(R.id.tv_error);
        btn_retry = findViewById(R.id.btn_retry);

        tv_title.setText("正在下载新版本v" + version);
        // After a failure the button downloads again; after the download it reopens the installer.
        btn_retry.setOnClickListener(v -> {
            if (downloaded) {
                install();
            } else {
                startDownload();
            }
        });
        startDownload();
    }

    private void startDownload() {
        tv_error.setVisibility(View.GONE);
        btn_retry.setVisibility(View.GONE);
        onDownloadProgress(0);
        Request request = new Request.Builder().url(apkUrl).build();
        client.newCall(request).enqueue(new ApkDownloadCallback(this));
    }

    private void onDownloadProgress(int perMille) {
        pb_download.setProgress(perMille);
        tv_progress.setText(pb_download.getProgress() / 10 + "%");
    }

    private void onDownloadFailed(String message) {
        tv_error.setText(message);
        tv_error.setVisibility(View.VISIBLE);
        btn_retry.setText("重试");
        btn_retry.setVisibility(View.VISIBLE);
    }

    private void onDownloadDone() {
        downloaded = true;
        onDownloadProgress(pb_download.getProgressMax());
        btn_retry.setText("安装");
        btn_retry.setVisibility(View.VISIBLE);
        install();
    }

    /**
     * Opens the downloaded APK in the system installer through the app's FileProvider.
     */
    private void install() {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void show() {
        // Not shown once the owning activity is finishing.
        if (activity != null && !activity.isFinishing()) {
            super.show();
        }
    }
}
