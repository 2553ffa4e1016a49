package com.zenvomex.corelib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.zenvomex.classtable.content.main.MainActivity;
import com.zenvomex.rcmpt.util.UpdateChecker;
import com.zenvomex.rooclassai.AppHarness;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import server.ApiServer;

/** The courseware container update that the update check starts, against the stand-in server (container 1.0.0). */
@RunWith(RobolectricTestRunner.class)
public class CoursewareManagerTest {

    @Rule
    public final AppHarness.LoggedIn server = new AppHarness.LoggedIn();

    @Test
    public void olderContainerIsDownloadedUnzippedAndItsVersionSentAfterwards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a container of version 0.9.0 installed earlier
        File installed = new File(app.getExternalFilesDir("WBSdk/Sdk/"), "roo_courseware_container/version");
        installed.getParentFile().mkdirs();
        Files.write(installed.toPath(), "0.9.0".getBytes(StandardCharsets.UTF_8));
        Field last = UpdateChecker.class.getDeclaredField("lastCheckTime");
        last.setAccessible(true);

        MainActivity main = AppHarness.launch(MainActivity.class, new Intent());
        File index = new File(app.getExternalFilesDir("WBSdk/Sdk/"), "roo_courseware_container/index.html");
        until(() -> index.exists());
        List<JSONObject> checks = ApiServer.received("student/system/upgradecheckV2");
        assertEquals(1, checks.size());
        assertEquals("0.9.0", checks.get(0).getString("containersdkver"));
        try (ZipFile zip = new ZipFile("stubs/server/files/container-sdk-1.0.0.zip")) {
            assertEquals(new String(zip.getInputStream(zip.getEntry("roo_courseware_container/index.html")).readAllBytes(), StandardCharsets.UTF_8),
                    new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
        }
        assertEquals("file://" + index.getAbsolutePath(), CoursewareManager.getInstance().getIndexUrl(app));
        assertFalse(new File(app.getExternalFilesDir("WBSdk/SdkDownloadIng/"), "roo_courseware_container/index.html").exists());

        // a resume within five minutes asks nothing; five minutes on, the check sends the new version
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AppHarness.run(300);
        assertEquals(1, ApiServer.received("student/system/upgradecheckV2").size());
        last.setLong(UpdateChecker.getInstance(), last.getLong(UpdateChecker.getInstance()) - 5 * 60 * 1000);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        until(() -> ApiServer.received("student/system/upgradecheckV2").size() == 2);
        assertEquals("1.0.0", ApiServer.received("student/system/upgradecheckV2").get(1).getString("containersdkver"));
    }

    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) AppHarness.run(50);
    }
}
