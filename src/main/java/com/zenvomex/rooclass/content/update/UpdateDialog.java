/*
 * Shows an update prompt listing release notes, then downloads the new APK with DownloadManager
 * into the app's external downloads folder. Completion arrives later as the download-complete
 * broadcast that DownloadBroadcast handles. forceUpdate changes the dialog's behaviour in several
 * ways. It hides the close icon and blocks outside taps. The back key finishes the host activity,
 * and after a download starts the dialog stays open with a retry option.
 */
package com.zenvomex.rooclass.content.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvomex.rooclass.R;

import java.io.File;

public class UpdateDialog extends AlertDialog {
    @BindView(R.id.vg_update_info_group)
    ViewGroup vg_update_info_group;
    @BindView(R.id.iv_close)
    View iv_close;
    @BindView(R.id.tv_retry)
    View tv_retry;
    @BindView(R.id.btn_done)
    Button btn_done;

    private final String apkUrl;
    private final String newVersion;
    private final boolean forceUpdate;
    private final String[] updateInfos;
    /**
     * Kept only to finish the host activity when back is pressed during a forced update.
     */
    private Activity activity;

    public UpdateDialog(Activity activity, boolean forceUpdate, String newVersion, String updateInfo, String apkUrl) {
        super(activity, R.style.CommonDialog);
        this.activity = activity;
        this.newVersion = newVersion;
        this.apkUrl = apkUrl;
        // The pattern matches a literal backslash followed by "n", not a newline character. Text
        // such as "Fix A\nFix B", with those two characters in it, becomes two lines. updateInfo
        // must be non-null.
        this.updateInfos = updateInfo.split("\\\\n");
        this.forceUpdate = forceUpdate;
        // A forced update cannot be dismissed by tapping outside; the back key is handled
        // separately in onKeyUp.
        setCanceledOnTouchOutside(!forceUpdate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        ButterKnife.bind(this);
        // INVISIBLE rather than GONE keeps the icon's space, so the layout looks the same in both
        // modes.
        iv_close.setVisibility(forceUpdate ? View.INVISIBLE : View.VISIBLE);
        // Cleared first, so the list holds only the lines from updateInfos.
        vg_update_info_group.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        for (String s : updateInfos) {
            // The parent is passed only for layout params; attachToRoot is false because addView
            // attaches the row below.
            final View layout = inflater.inflate(R.layout.view_update_info, vg_update_info_group, false);
            ((TextView) layout.findViewById(R.id.tv_info)).setText(s);
            vg_update_info_group.addView(layout);
        }
    }

    // 关闭
    @OnClick(R.id.iv_close)
    void clickClose() {
        // This guard keeps a forced dialog open even if a close click reaches it.
        if (!forceUpdate) {
            dismiss();
        }
    }

    @OnClick({R.id.btn_done, R.id.tv_retry})
    void clickUpdate() {
        // For example, newVersion "2.1" gives the file name "rooclass-v2.1.apk".
        final String name = "rooclass-v" + newVersion + ".apk";
        final DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle("课堂助手v" + newVersion + "，下载完成后请同意安装");
        request.setMimeType("application/vnd.android.package-archive");
        final File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        // A stale file from an earlier attempt is removed, so DownloadManager can write to this
        // exact name instead of picking another one.
        if (file.exists()) file.delete();
        request.setDestinationInExternalFilesDir(getContext(), Environment.DIRECTORY_DOWNLOADS, name);
        // The download runs in the background, and its id is not kept here.
        manager.enqueue(request);
        Toast.makeText(getContext(), "正在下载...", Toast.LENGTH_SHORT).show();
        // In forced mode the main button is disabled and retry is shown, so the user can start a
        // new download without leaving the dialog.
        if (forceUpdate) {
            btn_done.setText("等待安装");
            btn_done.setEnabled(false);
            tv_retry.setVisibility(View.VISIBLE);
            tv_retry.setEnabled(true);
        } else {
            dismiss();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back ends the whole host activity in forced mode and is consumed; other keys, and back
        // in normal mode, keep their default handling.
        if (forceUpdate && KeyEvent.KEYCODE_BACK == keyCode) {
            if (activity != null && !activity.isFinishing()) activity.finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
