package com.zalnotra.ui;

import static com.zalnotra.ui.ClassroomEntry.until;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talmeno.bmsocket.BmSocket;
import com.velmeren.room.TKPlayBackManager;
import com.zalnotra.tools.ClassRemindDownloader;

import org.junit.After;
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
        room.exitClassroom();
    }

    @Test
    public void teachersReminderPlaysItsSoundOverAndOver() {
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
}
