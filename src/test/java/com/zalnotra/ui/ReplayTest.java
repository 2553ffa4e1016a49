package com.zalnotra.ui;

import static com.zalnotra.ui.ClassroomTestSupport.openLesson;
import static com.zalnotra.ui.ClassroomTestSupport.task;
import static com.zalnotra.ui.ClassroomTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.talmeno.manage.ServiceRoom;
import com.velmeren.room.TKPlayBackManager;
import com.velmeren.room.TKRoomManager;
import com.zalnotra.R;
import com.zalnotra.assessment.PlaybackSeekBar;
import com.zalnotra.room.LoginConfig;
import com.zenvomex.classtable.content.classinfo.ClassInfoActivity;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rooclassai.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

import server.ApiServer;

/** The cloud replay of a past live lesson, from its lesson page, with the room stand-in playing a 10 s recording. */
@RunWith(RobolectricTestRunner.class)
public class ReplayTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        UserSession.clearSession();
        AppHarness.storeSession();
        ServiceRoom.getInstance().destroy();
        TKPlayBackManager.recordingLength = 10_000;
    }

    @After
    public void tearDown() {
        TKPlayBackManager.recordingLength = 60_000;
        UserSession.clearSession();
        ApiServer.stop();
    }

    @Test
    public void replayPlaysPausesSeeksAndEnds() throws Exception {
        ClassInfoActivity page = openLesson("50001");
        task(page, "课堂回放").rl_task_card_root.performClick();
        Activity[] opened = new Activity[1];
        until(() -> (opened[0] = AppHarness.next()) != null);
        OneToManyLeftRightActivity room = (OneToManyLeftRightActivity) opened[0];
        PlaybackSeekBar bar = room.playbackSeekBar;

        // the anonymous replay room: no tile of my own, the replay bar instead of chat and tools
        assertEquals(-1, LoginConfig.role);
        assertEquals(0, room.viewHolder.videoContainer.getChildCount());
        assertEquals(View.GONE, room.viewHolder.bottomChatLayout.getVisibility());
        assertEquals(View.VISIBLE, bar.rootLayout.getVisibility());

        AppHarness.run(3000);
        assertEquals("00:00:03/00:00:10", bar.timeText.getText().toString());
        assertEquals(30, bar.seekBar.getProgress());

        bar.playButton.performClick();
        assertFalse(TKPlayBackManager.getInstance().isPlaying());
        assertEquals(R.drawable.tk_btn_play_normal, icon(bar.playButton));
        AppHarness.run(2000);
        assertEquals("00:00:03/00:00:10", bar.timeText.getText().toString());

        // dragging the bar to 70 % seeks there and plays on
        drag(bar.seekBar, 70);
        assertTrue(TKPlayBackManager.getInstance().isPlaying());
        assertEquals("00:00:07/00:00:10", bar.timeText.getText().toString());
        assertEquals(R.drawable.tk_btn_pause_normal, icon(bar.playButton));

        // the end: the bar goes back to the start with the play button, and play starts over
        AppHarness.run(3500);
        assertEquals(0, bar.seekBar.getProgress());
        assertEquals(R.drawable.tk_btn_play_normal, icon(bar.playButton));
        bar.playButton.performClick();
        assertTrue(TKPlayBackManager.getInstance().isPlaying());
        AppHarness.run(1000);
        assertEquals("00:00:01/00:00:10", bar.timeText.getText().toString());

        room.onBackPressed();
        assertTrue(room.isFinishing());
        assertTrue(ServiceRoom.getInstance().getUsers().isEmpty());
    }

    private static int icon(ImageView view) {
        return Shadows.shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** A person's drag of the bar: the bar reports the progress from the user, then the release. */
    private static void drag(SeekBar seekBar, int progress) throws Exception {
        Field f = SeekBar.class.getDeclaredField("mOnSeekBarChangeListener");
        f.setAccessible(true);
        SeekBar.OnSeekBarChangeListener listener = (SeekBar.OnSeekBarChangeListener) f.get(seekBar);
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(progress);
        listener.onProgressChanged(seekBar, progress, true);
        listener.onStopTrackingTouch(seekBar);
    }
}
