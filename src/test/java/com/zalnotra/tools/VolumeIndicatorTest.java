package com.zalnotra.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.R;
import com.zenvomex.corelib.util.FuncSwitch;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.util.TrackParams;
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

/** The speaking guide's volume icon and the study record of the volume samples. */
@RunWith(RobolectricTestRunner.class)
public class VolumeIndicatorTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        AppHarness.storeSession();
        UserSession.setStuId("20001");
        TrackParams.lessonId = "50001";
    }

    @After
    public void tearDown() {
        FuncSwitch.getInstance().parseSwitches("0|0|0|0|0|0|0|0|0");
        UserSession.clearSession();
        ApiServer.stop();
    }

    @Test
    public void speakingShowsTheVolumeLevelAndItsSamplesReachTheServer() {
        // speak guide and volume report on
        FuncSwitch.getInstance().parseSwitches("0|0|1|0|1|0|0|0|0");
        ImageView icon = new ImageView(RuntimeEnvironment.getApplication());
        icon.setVisibility(View.GONE);
        VolumeIndicator indicator = new VolumeIndicator(icon);

        indicator.startRecording(false);
        assertEquals(View.VISIBLE, icon.getVisibility());
        indicator.updateVolume(1.504f);
        indicator.updateVolume(12.345f);
        assertEquals(R.drawable.iv_sound_level_2, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
        indicator.updateVolume(30f);
        assertEquals(R.drawable.iv_sound_level_3, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
        indicator.stopRecording();

        for (int i = 0; i < 200 && ApiServer.received("student/ai/study/record").isEmpty(); i++) AppHarness.run(50);
        List<JSONObject> records = ApiServer.received("student/ai/study/record");
        assertEquals(1, records.size());
        JSONObject record = records.get(0);
        assertEquals("1.5,12.35,30.0", record.getString("content"));
        assertEquals("50001", record.getString("lessonId"));
        assertEquals("20001", record.getString("stuId"));
        assertEquals(1, record.getIntValue("guideType"));
        assertTrue(record.containsKey("recordEndTime"));
        assertEquals(View.GONE, icon.getVisibility());
    }
}
