package com.zenvomex.rooclassai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zenvomex.classtable.content.main.MainActivity;
import com.zenvomex.corelib.util.PrefsUtils;
import com.zenvomex.login.content.CaptchaLoginActivity;
import com.zenvomex.rcmpt.base.UserSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

import server.ApiServer;

/** The program's start on a fresh install, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void tearDown() {
        UserSession.clearSession();
        ApiServer.stop();
    }

    @Test
    public void freshInstallStoresDeviceIdUnpacksRemindFilesAndOpensLogin() throws Exception {
        AppHarness.startServer();
        Activity splash = AppHarness.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        AppHarness.run(500);
        String devId = PrefsUtils.getWithDefault("dev_id", null, String.class);
        assertNotNull(devId);
        assertFalse(devId.isEmpty());
        assertTrue(new File(splash.getExternalFilesDir("ClassRemind"), "class-start.wav").isFile());

        // the phone-state prompt is refused; the app goes on to the login screen all the same
        AppHarness.refusePermissions(splash);
        AppHarness.run(2500);
        Activity next = AppHarness.next();
        assertNotNull(next);
        assertEquals(CaptchaLoginActivity.class, next.getClass());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedSessionOpensMainScreen() throws Exception {
        AppHarness.startServer();
        AppHarness.storeSession();
        Activity splash = AppHarness.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        AppHarness.run(500);
        AppHarness.refusePermissions(splash);
        AppHarness.run(2500);
        // the main screen is not opened here: its tabs are process-wide and would stay in it
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
