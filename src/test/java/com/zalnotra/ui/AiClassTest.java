package com.zalnotra.ui;

import static com.zalnotra.ui.ClassroomTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.talmeno.utils.TKRoomUtil;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rooclassai.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    }

    @After
    public void tearDown() {
        UserSession.clearSession();
        ApiServer.stop();
    }

    private OneToManyLeftRightActivity enterAiLesson() {
        return ClassroomEntry.enterAiClass();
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
