package com.zalnotra.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talmeno.manage.ServiceRoom;
import com.velmeren.room.TKPlayBackManager;
import com.velmeren.room.TKRoomManager;
import com.zalnotra.room.LoginConfig;
import com.zalnotra.ui.OneToManyLeftRightActivity;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rooclassai.AppHarness;
import com.zenvomex.rooclassai.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.ApiServer;

/** A classroom link that opens the app (enterroomnew://), and the app's start letting go of the room. */
@RunWith(RobolectricTestRunner.class)
public class ClassLauncherTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        UserSession.clearSession();
        AppHarness.storeSession();
        ServiceRoom.getInstance().destroy();
    }

    @After
    public void tearDown() {
        UserSession.clearSession();
        ApiServer.stop();
    }

    @Test
    public void replayLinkJoinsThePlaybackRoomAndTheNextStartLeavesIt() {
        Uri link = Uri.parse("enterroomnew://?host=global.talk-cloud.net&serial=750001&userid=20001&clientType=2&type=3"
                + "&path=record.lessons.example/750001/1/");
        Activity splash = AppHarness.launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, link));
        AppHarness.run(500);
        AppHarness.refusePermissions(splash);
        AppHarness.run(2500);
        Intent room = null;
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && OneToManyLeftRightActivity.class.getName().equals(i.getComponent().getClassName())) room = i;
        }
        assertNotNull(room);
        AppHarness.launch(OneToManyLeftRightActivity.class, room);

        assertEquals("anonymous", LoginConfig.userId);
        assertEquals(-1, LoginConfig.role);
        assertEquals("2.2.9", LoginConfig.loginParams.get("cv"));
        assertEquals("http://record.lessons.example/750001/1/", TKRoomManager.getInstance().getRoomProperties().optString("path"));
        AppHarness.run(1000);
        assertTrue(TKPlayBackManager.getInstance().isPlaying());

        // the app is started again while the replay room is still joined: the start lets go of it
        AppHarness.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertFalse(TKPlayBackManager.getInstance().isPlaying());
        assertTrue(ServiceRoom.getInstance().getUsers().isEmpty());
    }
}
