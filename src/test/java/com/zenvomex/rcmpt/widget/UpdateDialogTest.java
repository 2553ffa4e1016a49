package com.zenvomex.rcmpt.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenvomex.classtable.content.main.MainActivity;
import com.zenvomex.rcmpt.AppConfig;
import com.zenvomex.rcmpt.R;
import com.zenvomex.rooclassai.AppHarness;
import com.zenvomex.rooclassai.SplashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/** The update check on a screen's resume, from the launcher with a stored session, against the stand-in server's upgrade rules (latest 2.2.9, forced below 2.0.0). */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    private static final byte[] APK = read("stubs/server/files/rooclassai-v2.2.9.apk");

    private Application app;
    private MainActivity main;

    @Rule
    public final AppHarness.LoggedIn server = new AppHarness.LoggedIn();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** 2.1.0: an optional dialog; its download goes to DownloadManager and the completed download is opened for install. */
    @Test
    public void optionalUpdateDownloadsThroughDownloadManagerAndInstallsWhenComplete() throws Exception {
        AppConfig.appVersion = "2.1.0";
        UpdateDialog dialog = openUpdateDialog();
        assertEquals("2.1.0", ApiServer.received("student/system/upgradecheckV2").get(0).getString("ver"));
        assertEquals("1. 优化上课体验|2. 修复已知问题", infoLines(dialog));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_close).getVisibility());
        // once the dialog has been shown a resume asks nothing more
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AppHarness.run(300);
        assertEquals(1, ApiServer.received("student/system/upgradecheckV2").size());

        dialog.findViewById(R.id.btn_done).performClick();
        assertFalse(dialog.isShowing());
        ShadowDownloadManager downloads = Shadows.shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        long id = 0;
        while (downloads.getRequest(id) == null) id++;
        ShadowDownloadManager.ShadowRequest request = Shadows.shadowOf(downloads.getRequest(id));
        assertEquals(ApiServer.baseUrl() + "/files/rooclassai-v2.2.9.apk", request.getUri().toString());
        File target = new File(request.getDestination().getPath());
        assertEquals(new File(app.getExternalFilesDir("Download"), "rooclassai-v2.2.9.apk"), target);

        // the system downloads the file and announces it; the app's receiver opens it for install
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.write(target.toPath(), in.readAllBytes());
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        AppHarness.run(100);
        Intent install = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.parse("content://downloads/all_downloads/" + id), install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(APK, Files.readAllBytes(target.toPath()));
    }

    /** 1.9.0: the forced dialog can't be closed; the in-app download shows its progress and opens the APK for install. */
    @Test
    public void forcedUpdateCannotBeDismissedAndDownloadsInAppWithProgress() throws Exception {
        AppConfig.appVersion = "1.9.0";
        UpdateDialog dialog = openUpdateDialog();
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.iv_close).getVisibility());
        dialog.onBackPressed();
        dialog.findViewById(R.id.iv_close).performClick();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_done).performClick();
        assertFalse(dialog.isShowing());
        ForceUpdateDialog force = shown(ForceUpdateDialog.class);
        assertEquals("正在下载新版本v2.2.9", text(force, R.id.tv_title));
        force.onBackPressed();
        assertTrue(force.isShowing());
        until(() -> text(force, R.id.tv_progress).equals("100%"));
        UpdateProgressBar bar = force.findViewById(R.id.pb_download);
        assertEquals(bar.getProgressMax(), bar.getProgress());
        assertEquals("安装", text(force, R.id.btn_retry));

        Intent install = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.parse("content://com.zenvomex.rooclass.fileprovider/update_apk/update-2.2.9.apk"), install.getData());
        assertArrayEquals(APK, Files.readAllBytes(new File(app.getExternalFilesDir("updateApk"), "update-2.2.9.apk").toPath()));
        assertTrue(force.isShowing());
    }

    /** From the launcher: the splash screen asks nothing and opens the main screen, whose resume shows the dialog. */
    private UpdateDialog openUpdateDialog() {
        Activity splash = AppHarness.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        AppHarness.run(500);
        AppHarness.refusePermissions(splash);
        AppHarness.run(2500);
        assertEquals(null, shown(UpdateDialog.class));
        main = (MainActivity) AppHarness.next();
        until(() -> shown(UpdateDialog.class) != null);
        UpdateDialog dialog = shown(UpdateDialog.class);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The dialog of that type that the app has shown, or null. */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d)) return type.cast(d);
        return null;
    }

    private static String infoLines(Dialog dialog) {
        ViewGroup group = dialog.findViewById(R.id.vg_update_info_group);
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (i > 0) lines.append('|');
            lines.append(((TextView) group.getChildAt(i).findViewById(R.id.tv_info)).getText());
        }
        return lines.toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static byte[] read(String path) {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) AppHarness.run(50);
    }
}
