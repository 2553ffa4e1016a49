package com.zalnotra.ui;

import static com.zalnotra.ui.ClassroomTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.talmeno.manage.ServiceRoom;
import com.talmeno.utils.TKRoomUtil;
import com.zalnotra.assessment.ClassEntryManager;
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassInfoActivity.class);
        intent.putExtra("lesson_id", "50014");
        ClassInfoActivity page = AppHarness.launch(ClassInfoActivity.class, intent);
        until(() -> page.lesson != null);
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
}
