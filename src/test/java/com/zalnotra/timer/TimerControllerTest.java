package com.zalnotra.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmeren.room.TKRoomManager;
import com.zalnotra.R;
import com.zalnotra.ui.ClassroomEntry;
import com.zalnotra.ui.OneToManyLeftRightActivity;
import com.zenvomex.rooclassai.AppHarness;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The teacher's timer in a live class: it shows, counts down, and goes when the teacher removes it. */
@RunWith(RobolectricTestRunner.class)
public class TimerControllerTest {

    @Rule
    public final TestRule classroom = ClassroomEntry.rule();

    @Test
    public void timerMessageShowsTheTimerCountingDown() {
        OneToManyLeftRightActivity room = ClassroomEntry.enterLiveClass();
        TKRoomManager.getInstance().remotePubMsg("timerMesg", "timer", "teacher-301",
                "{\"isStatus\":true,\"isRestart\":false,\"sutdentTimerArry\":[0,5,3,0]}", null, null);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View timer = popup.getContentView();
        // 05:30 less the time since the message (a second may have turned)
        int shown = seconds(timer);
        assertTrue(shown == 330 || shown == 329);

        AppHarness.run(2000);
        assertEquals(shown - 2, seconds(timer));

        TKRoomManager.getInstance().delMsg("timer", "timerMesg", "__all", null);
        assertFalse(popup.isShowing());
    }

    /** The time shown, MM:SS, in seconds. */
    static int seconds(View timer) {
        StringBuilder text = new StringBuilder();
        for (int id : new int[]{R.id.tv_hour_num1_timer, R.id.tv_hour_num2_timer, R.id.tv_hour_num3_timer, R.id.tv_hour_num4_timer}) {
            text.append(((TextView) timer.findViewById(id)).getText());
        }
        return Integer.parseInt(text.substring(0, 2)) * 60 + Integer.parseInt(text.substring(2));
    }
}
