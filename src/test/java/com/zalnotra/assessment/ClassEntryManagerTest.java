package com.zalnotra.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;

import com.talmeno.utils.ClassTime2Util;
import com.talmeno.utils.TKRoomUtil;
import com.zenvomex.classtable.content.classinfo.ClassInfoActivity;
import com.zenvomex.corelib.view.LongTextDialog;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rooclassai.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/** Entering the seeded AI lesson (50014, started five minutes ago, 40 minutes long) from its lesson page. */
@RunWith(RobolectricTestRunner.class)
public class ClassEntryManagerTest {

    private ClassInfoActivity page;

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        AppHarness.storeSession();
        UserSession.setStuId("20001");
        TKRoomUtil.getInstance().setClassType(0);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassInfoActivity.class);
        intent.putExtra("lesson_id", "50014");
        page = AppHarness.launch(ClassInfoActivity.class, intent);
        until(() -> page.lesson != null);
    }

    @After
    public void tearDown() {
        UserSession.clearSession();
        ApiServer.stop();
    }

    @Test
    public void aiLessonIsEnteredWithItsPlaybackState() {
        ClassEntryManager.getInstance().attachWithLesson(page, page.lesson).startEnter();
        until(() -> TKRoomUtil.getInstance().getClassType() == 3);

        assertEquals(3, ClassEntryManager.enterStep);
        assertEquals("61001", TKRoomUtil.getInstance().getMaterialId());
        assertEquals(50014, TKRoomUtil.getInstance().getLessonIdToAI());
        assertEquals(40 * 60 * 1000L, ClassTime2Util.getInstance().durationToData);
        long seek = ClassTime2Util.getInstance().seekTimeToData;
        assertTrue(seek >= 5 * 60 * 1000L && seek < 7 * 60 * 1000L);
        assertTrue(ShadowDialog.getLatestDialog() == null || !(ShadowDialog.getLatestDialog() instanceof LongTextDialog));
    }

    @Test
    public void lessonThatHasEndedShowsItsMessageAndIsNotEntered() {
        // the lesson page was left open until the class was over
        ApiServer.passTime(TimeUnit.MINUTES.toMillis(40));
        ClassEntryManager.getInstance().attachWithLesson(page, page.lesson).startEnter();
        until(() -> ShadowDialog.getLatestDialog() instanceof LongTextDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("本次课程已结束", ((android.widget.TextView) dialog.findViewById(com.zenvomex.corelib.R.id.tv_info)).getText().toString());
        assertNotEquals(3, TKRoomUtil.getInstance().getClassType());
    }

    private static void until(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) AppHarness.run(50);
        assertTrue(condition.getAsBoolean());
    }
}
