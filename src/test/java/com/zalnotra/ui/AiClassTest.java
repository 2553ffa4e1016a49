package com.zalnotra.ui;

import static com.zalnotra.ui.ClassroomTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.talmeno.manage.ServiceRoom;
import com.talmeno.utils.TKRoomUtil;
import com.zalnotra.assessment.ClassEntryManager;
import com.talmeno.offline.OfflineRoomManager;
import com.zalnotra.assessment.OfflineDownloadDialog;
import com.zalnotra.tools.MediaControlManager;
import com.zalnotra.tools.OfflineCacheManager;
import com.zalnotra.tools.VideoWindowManager;
import com.zenvomex.classtable.content.classinfo.fbean.FBeanTaskCard;
import org.robolectric.shadows.ShadowDialog;
import com.zenvomex.classtable.content.classinfo.ClassInfoActivity;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rooclassai.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import server.ApiServer;

/** The seeded AI lesson (50014, started five minutes ago) entered from its lesson page as ClassInfoActivity does. */
@RunWith(RobolectricTestRunner.class)
public class AiClassTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        UserSession.clearSession();
        AppHarness.storeSession();
        UserSession.setStuId("20001");
        ServiceRoom.getInstance().destroy();
        TKRoomUtil.getInstance().setClassType(0);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ClassroomTestSupport.bindPermissionBridge();
    }

    @After
    public void tearDown() {
        UserSession.clearSession();
        ApiServer.stop();
    }

    private OneToManyLeftRightActivity enterAiLesson() {
        return enter(openAiLesson());
    }

    private ClassInfoActivity openAiLesson() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassInfoActivity.class);
        intent.putExtra("lesson_id", "50014");
        ClassInfoActivity page = AppHarness.launch(ClassInfoActivity.class, intent);
        until(() -> page.lesson != null);
        return page;
    }

    private OneToManyLeftRightActivity enter(ClassInfoActivity page) {
        ClassEntryManager.getInstance().attachWithLesson(page, page.lesson).startEnter();
        Activity[] opened = new Activity[1];
        until(() -> (opened[0] = AppHarness.next()) instanceof OneToManyLeftRightActivity);
        return (OneToManyLeftRightActivity) opened[0];
    }

    @Test
    public void aiLessonOpensInAiModeAndReportsItsStudyProgress() {
        OneToManyLeftRightActivity room = enterAiLesson();
        assertTrue(TKRoomUtil.getInstance().classTypeIsAI());
        until(() -> !ApiServer.received("student/ai/study/progress").isEmpty());
        JSONObject start = ApiServer.received("student/ai/study/progress").get(0);
        assertEquals(1, start.getIntValue("reportType"));
        assertEquals(50014, start.getIntValue("lessonId"));
        assertEquals("20001", start.getString("stuId"));

        // the classroom's reports of the entry and of the material
        until(() -> !ApiServer.received("student/classroom/material").isEmpty());
        assertEquals("50014", ApiServer.received("student/classroom/aireport").get(0).getString("lessonId"));
        assertEquals("m-60001", ApiServer.received("student/classroom/material").get(0).getString("materialId"));

        // and once more when the student leaves, with the class time spent
        AppHarness.run(3000);
        room.exitClassroom();
        until(() -> !ApiServer.received("student/classroom/classtime").isEmpty());
        assertTrue(ApiServer.received("student/classroom/classtime").get(0).getLongValue("duration") >= 0);
        until(() -> ApiServer.received("student/ai/study/progress").size() >= 2);
        List<JSONObject> reports = ApiServer.received("student/ai/study/progress");
        assertEquals(6, reports.get(reports.size() - 1).getIntValue("reportType"));
        assertEquals(start.getLongValue("groupId"), reports.get(reports.size() - 1).getLongValue("groupId"));
    }

    /**
     * Downloaded from its lesson page and then entered, the lesson plays with offline on through the
     * offline room (the Flutter channel) from the lesson's package.
     */
    @Test
    public void downloadedAiLessonJoinsThroughTheOfflineRoomAndPlays() {
        ClassInfoActivity page = openAiLesson();
        until(() -> downloadTask(page) != null);
        downloadTask(page).rl_task_card_root.performClick();
        OfflineDownloadDialog dialog = (OfflineDownloadDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < 8 && OfflineCacheManager.getInstance().getLessonDownloadStatus("50014") != 3; i++) {
            until(() -> OfflineCacheManager.getInstance().getLessonDownloadStatus("50014") == 3);
        }
        assertEquals(3, OfflineCacheManager.getInstance().getLessonDownloadStatus("50014"));
        dialog.dismiss();

        OneToManyLeftRightActivity room = enter(page);
        assertTrue(TKRoomUtil.getInstance().classTypeIsAI());
        assertTrue(TKRoomUtil.getInstance().isOfflineOn());

        // the teacher of the package's material joins, and his video window is open
        until(() -> OfflineRoomManager.getInstance().getUser("303") != null);
        assertEquals(0, OfflineRoomManager.getInstance().getUser("303").role);
        assertNotNull(VideoWindowManager.getInstance().getTeacherWindow());
        // the material's two ten-minute parts make the playback's range, and it plays
        until(() -> room.playbackSeekBar.endTime == 1_200_000);
        AppHarness.run(3000);
        assertTrue(room.playbackSeekBar.timeText.getText().toString().startsWith("00:00:0"));
        assertTrue(room.playbackSeekBar.timeText.getText().toString().endsWith("/00:20:00"));

        MediaControlManager.getInstance().pause();
        AppHarness.run(200);
        String paused = room.playbackSeekBar.timeText.getText().toString();
        AppHarness.run(3000);
        assertEquals(paused, room.playbackSeekBar.timeText.getText().toString());

        MediaControlManager.getInstance().seekTo(600_000);
        AppHarness.run(200);
        assertEquals("00:10:00/00:20:00", room.playbackSeekBar.timeText.getText().toString());
        MediaControlManager.getInstance().resume();
        AppHarness.run(2100);
        assertEquals("00:10:02/00:20:00", room.playbackSeekBar.timeText.getText().toString());
        room.exitClassroom();
    }

    private static FBeanTaskCard.TaskCardViewHolder downloadTask(ClassInfoActivity page) {
        if (page.items == null) return null;
        for (int i = 0; i < page.items.size(); i++) {
            if (page.items.get(i) instanceof FBeanTaskCard && ((FBeanTaskCard) page.items.get(i)).getBean().getTaskType() == 1) {
                return (FBeanTaskCard.TaskCardViewHolder) ClassroomTestSupport.bind(
                        page.findViewById(com.zenvomex.classtable.R.id.rv_list), i);
            }
        }
        return null;
    }
}
