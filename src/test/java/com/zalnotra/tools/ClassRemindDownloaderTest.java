package com.zalnotra.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zalnotra.R;
import com.zenvomex.classtable.content.main.MainActivity;
import com.zenvomex.rooclassai.AppHarness;
import com.zenvomex.rooclassai.SplashActivity;
import com.zalnotra.assessment.DownloadProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/** The class reminder sounds, fetched by the home tab after the splash has unpacked the ones the app ships. */
@RunWith(RobolectricTestRunner.class)
public class ClassRemindDownloaderTest {
    private static final String[] SOUNDS = {"files/remind/class-start.wav", "files/remind/class-end.wav", "files/remind/answer-right.mp3"};

    private String url;

    @Before
    public void setUp() throws Exception {
        url = AppHarness.startWithSession();
        // the downloader's state is process-wide: a new process starts idle
        ClassRemindDownloader.getInstance().setState(1);
    }

    @After
    public void tearDown() {
        AppHarness.stopServer();
    }

    @Test
    public void homeTabDownloadsOnlyTheSoundsTheSplashDidNotUnpackAndOnlyOnce() throws Exception {
        Activity splash = AppHarness.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        AppHarness.run(500);
        AppHarness.refusePermissions(splash);
        AppHarness.run(2500);
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        File dir = splash.getExternalFilesDir("ClassRemind");
        byte[] unpacked = Files.readAllBytes(new File(dir, "class-start.wav").toPath());

        ActivityController<MainActivity> main = AppHarness.open(MainActivity.class, next);
        File downloaded = new File(dir, "answer-right.mp3");
        until(() -> downloaded.length() == 2048 && ClassRemindDownloader.getInstance().getState() == 1);
        assertArrayEquals(served(SOUNDS[2]), Files.readAllBytes(downloaded.toPath()));
        assertArrayEquals(unpacked, Files.readAllBytes(new File(dir, "class-start.wav").toPath()));
        assertEquals(0, ApiServer.fileRequests(SOUNDS[0]));
        assertEquals(0, ApiServer.fileRequests(SOUNDS[1]));
        Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DownloadProgressDialog).findFirst().orElse(null);
        assertTrue(progress != null);
        assertFalse(progress.isShowing());

        // the home tab starts the downloader again on its next resume: the list is fetched, no file
        int before = ApiServer.fileRequests(SOUNDS[2]);
        main.pause().resume();
        AppHarness.run(3000);
        assertEquals(2, ApiServer.received("student/classroom/enclosures").size());
        assertEquals(1, ClassRemindDownloader.getInstance().getState());
        assertEquals(before, ApiServer.fileRequests(SOUNDS[2]));
        assertEquals(0, ApiServer.fileRequests(SOUNDS[0]));
        assertEquals(2048, downloaded.length());
    }

    /** A sound that fails again after its retry shows the error; once it is closed, the next resume starts afresh. */
    @Test
    public void failedSoundShowsTheErrorAndTheNextResumeDownloadsIt() {
        ApiServer.breakFile(SOUNDS[2], true);
        ActivityController<MainActivity> main = AppHarness.open(MainActivity.class, new Intent());
        until(() -> ShadowDialog.getLatestDialog() instanceof DownloadProgressDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.rl_error_root).getVisibility() == View.VISIBLE);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, progress.findViewById(R.id.rl_error_root).getVisibility());
        progress.findViewById(R.id.iv_close).performClick();
        assertFalse(progress.isShowing());

        ApiServer.breakFile(SOUNDS[2], false);
        main.pause().resume();
        File downloaded = new File(main.get().getExternalFilesDir("ClassRemind"), "answer-right.mp3");
        until(() -> downloaded.length() == 2048 && ClassRemindDownloader.getInstance().getState() == 1);
        assertEquals(2, ApiServer.received("student/classroom/enclosures").size());
        assertEquals(2048, downloaded.length());
    }

    private byte[] served(String path) throws Exception {
        try (InputStream in = new URL(url + "/" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) AppHarness.run(100);
    }
}
