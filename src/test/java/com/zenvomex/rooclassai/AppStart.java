package com.zenvomex.rooclassai;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import server.ApiServer;

/**
 * The README's start: the app from its launcher under Robolectric, against the stand-in server. It prints
 * each screen it reaches and writes a screenshot of it to target/screens/. With -Dstart.session=true the
 * seeded parent is logged in first, as a stored session. Not one of the tests (its name has no "Test").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("server: " + AppHarness.startServer());
        if (Boolean.getBoolean("start.session")) {
            AppHarness.storeSession();
            System.out.println("stored session of " + AppHarness.PHONE);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = AppHarness.launch(SplashActivity.class, launcher);
        for (int n = 1; screen != null && n <= 5; n++) {
            AppHarness.run(500);
            show(n, screen);
            AppHarness.refusePermissions(screen);
            AppHarness.run(3000);
            screen = AppHarness.next();
        }
        ApiServer.stop();
    }

    private static void show(int n, Activity screen) throws Exception {
        File file = new File("target/screens", n + "-" + screen.getClass().getSimpleName() + ".png");
        AppHarness.screenshot(screen, file);
        System.out.println("screen " + n + ": " + screen.getClass().getName() + " -> " + file);
    }
}
