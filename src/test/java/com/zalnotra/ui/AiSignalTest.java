package com.zalnotra.ui;

import static com.zalnotra.ui.ClassroomEntry.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talmeno.bmsocket.BmSocket;
import com.velmeren.room.TKPlayBackManager;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.tools.ClassRemindDownloader;
import com.zenvomex.rcmpt.util.CommonUtils;
import com.zenvomex.rooclassai.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/** The AI class's signalling socket: the teacher's remote control and reminders reach the class. */
@RunWith(RobolectricTestRunner.class)
public class AiSignalTest {

    @Rule
    public TestRule classroom = ClassroomEntry.rule();

    @Before
    public void setUp() {
        // the socket is process-wide: a new process has none (an earlier class's may not have closed yet)
        BmSocket.getInstance().setWebSocket(null);
    }

    @After
    public void tearDown() {
        BmSocket.getInstance().close();
    }

    @Test
    public void remoteControlPausesTheClass() {
        OneToManyLeftRightActivity room = ClassroomEntry.enterAiClass();
        until(() -> BmSocket.getInstance().getWebSocketState());
        until(() -> TKPlayBackManager.getInstance().isPlaying());

        ApiServer.signalPush("{\"from\":\"teacher\",\"data\":{\"name\":\"remoteControl\",\"operate\":\"pause\"}}");
        until(() -> !TKPlayBackManager.getInstance().isPlaying());
        // and the study reports say so
        until(() -> ApiServer.received("student/ai/study/progress").stream().anyMatch(r -> r.getIntValue("reportType") == 5));
        assertTrue(ApiServer.received("student/ai/study/progress").stream().anyMatch(r -> r.getIntValue("reportType") == 5));
        room.exitClassroom();
    }

    @Test
    public void teachersReminderPlaysItsSoundOverAndOver() {
        // the downloader's state is process-wide: a new process starts idle
        ClassRemindDownloader.getInstance().setState(1);
        OneToManyLeftRightActivity room = ClassroomEntry.enterAiClass();
        until(() -> BmSocket.getInstance().getWebSocketState());
        // the home tab has fetched the reminder sounds
        until(() -> ClassRemindDownloader.getInstance().findMaterialByName("answer-right") != null);

        ApiServer.signalPush("{\"from\":\"teacher\",\"data\":{\"name\":\"notifysend\",\"enclosureCode\":\"answer-right\",\"uuid\":\"u-1\",\"loop\":1}}");
        until(() -> room.reminder != null);
        assertTrue(room.reminder.isPlaying());
        assertTrue(room.reminder.isLooping());
        room.exitClassroom();
        assertNull(room.reminder);
    }

    /** The help popup's private screenshot (sent in-process as HelpPopupController does) goes up to storage and is recorded. */
    @Test
    public void privateScreenshotIsUploadedAndRecorded() {
        // the storage client, as the splash starts it
        AppHarness.startLogs();
        OneToManyLeftRightActivity room = ClassroomEntry.enterAiClass();
        AppHarness.run(500);
        BmSocket.getInstance().message(CommonUtils.toParamMap("name", "privateScreenCapture"));
        until(() -> !ApiServer.received("student/upload/record").isEmpty());
        JSONObject record = ApiServer.received("student/upload/record").get(0);
        assertEquals(1, record.getIntValue("fileType"));
        assertTrue(record.getString("path"), record.getString("path").contains("/20001_50014_"));
        room.exitClassroom();
    }
}
