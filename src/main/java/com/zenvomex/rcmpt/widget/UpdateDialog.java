/*
 * Shows new-version notes, one row per line, and an update button, with a forced mode that cannot
 * be closed. A forced update passes the apk URL and version to ForceUpdateDialog and dismisses
 * this dialog. An optional update queues the apk with the system DownloadManager into the app's
 * external downloads folder, shows a toast and dismisses. Views exist only after onCreate, and
 * show and dismiss do nothing while the activity is finishing or null.
 */
package com.zenvomex.rcmpt.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenvomex.corelib.util.ToastUtils2;
import com.zenvomex.rcmpt.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

/**
 * 版本更新弹窗
 */
@NBSInstrumented
public class UpdateDialog extends AlertDialog implements View.OnClickListener {

    private final boolean forceUpdate;
    private final String newVersion;
    private final String apkUrl;
    private final String[] updateInfos;
    private Button btn_done;
    private ViewGroup vg_update_info_group;
    private View iv_close;
    private View tv_retry;
    private Activity activity;

    public UpdateDialog(Activity activity, boolean forceUpdate, String newVersion, String updateInfo, String apkUrl) {
        super(activity, R.style.CommonDialog);
        this.activity = activity;
        this.newVersion = newVersion;
        this.apkUrl = apkUrl;
        // Splits on the two-character sequence backslash-n, not on a newline: "Faster\nFixes" with
        // a literal backslash gives two rows. updateInfo must be non-null or the constructor
        // throws.
        this.updateInfos = updateInfo.split("\\\\n");
        this.forceUpdate = forceUpdate;

        // Forced mode blocks both the back key and outside taps; otherwise back still cancels and
        // only outside taps are ignored.
        if (forceUpdate) {
            setCancelable(false);
        } else {
            setCanceledOnTouchOutside(false);
        }
    }

    private void clickClose() {
        // In forced mode the close button does nothing, which matches the INVISIBLE state onCreate
        // gives it.
        if (!forceUpdate) {
            dismiss();
        }
    }

    private void clickUpdate() {
        if (forceUpdate) {
            new ForceUpdateDialog(activity, apkUrl, newVersion).show();
            dismiss();
        } else {
            // The file name is built from newVersion, so each version downloads to its own name
            // ending in .apk.
            String APK_NAME = "rooclassai-v" + newVersion + ".apk";

            DownloadManager dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
            // 在通知栏中显示，下载完成后仍保留
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle("优优小班课v" + newVersion + "，下载完成后请同意安装");
            request.setMimeType("application/vnd.android.package-archive");

            //已存在，删除旧apk重新下载
            File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_NAME);
            if (file.exists()) {
                file.delete();
            }

            //设置下载路径
            if (getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) != null)
                request.setDestinationInExternalFilesDir(getContext(), Environment.DIRECTORY_DOWNLOADS, APK_NAME);
            //加入下载队列
            dm.enqueue(request);
            ToastUtils2.show(getContext(), "正在下载...");
            if (forceUpdate) {
                btn_done.setText("等待安装");
                btn_done.setEnabled(false);
                tv_retry.setVisibility(View.VISIBLE);
                tv_retry.setEnabled(true);
            } else {
                dismiss();
            }
        }
    }

    @Override
    public void dismiss() {
        // Both clickClose and clickUpdate end here, so while the activity is finishing, or when it
        // is null, the dialog stays as it is.
        if (activity != null && !activity.isFinishing()) {
            super.dismiss();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket the dispatch; btn_done and tv_retry
        // both start the update.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.iv_close) {
            clickClose();
        } else if (id == R.id.btn_done || id == R.id.tv_retry) {
            clickUpdate();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);

        vg_update_info_group = findViewById(R.id.vg_update_info_group);

        iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);

        tv_retry = findViewById(R.id.tv_retry);
        tv_retry.setOnClickListener(this);

        btn_done = findViewById(R.id.btn_done);
        btn_done.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the close icon's space in the layout.
        iv_close.setVisibility(forceUpdate ? View.INVISIBLE : View.VISIBLE);

        // Each row is inflated against the group for its layout params but not attached, then
        // added, one per note; clearing first leaves only these rows.
        vg_update_info_group.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (String info : updateInfos) {
            View child = inflater.inflate(R.layout.view_update_info, vg_update_info_group, false);
            ((TextView)child.findViewById(R.id.tv_info)).setText(info);
            vg_update_info_group.addView(child);
        }
    }

    @Override
    public void show() {
        // The same guard as dismiss, so a dialog built for a finishing activity is never shown.
        if (activity != null && !activity.isFinishing()) {
            super.show();
        }
    }
}
