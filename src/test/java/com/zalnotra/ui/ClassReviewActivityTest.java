package com.zalnotra.ui;

import static com.zalnotra.ui.ClassroomTestSupport.openLesson;
import static com.zalnotra.ui.ClassroomTestSupport.task;
import static com.zalnotra.ui.ClassroomTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.R;
import com.zenvomex.classtable.content.classinfo.ClassInfoActivity;
import com.zenvomex.rooclassai.AppHarness;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** The MP4 review of a past lesson (a review item whose playType is not 1), played from the server. */
@RunWith(RobolectricTestRunner.class)
public class ClassReviewActivityTest {

    @Rule
    public final AppHarness.LoggedIn session = new AppHarness.LoggedIn();

    @Test
    public void reviewPlaysTheServersMp4AndReportsEachStatusOnce() {
        ClassInfoActivity page = openLesson("50004");
        task(page, "课堂回顾").rl_task_card_root.performClick();
        Activity opened = AppHarness.next();
        assertTrue(opened instanceof ClassReviewActivity);
        ClassReviewActivity review = (ClassReviewActivity) opened;
        assertEquals(ApiServer.baseUrl() + "/files/review-750004.mp4", review.getIntent().getStringExtra("url"));
        assertEquals("课堂回顾", ((TextView) review.findViewById(R.id.tv_title)).getText().toString());

        // opening reports 1; the player fetches the file and plays it through to its end (8)
        until(() -> statuses().contains(8));
        review.onBackPressed();
        until(() -> statuses().contains(7));
        AppHarness.run(300);
        assertEquals(List.of(1, 8, 7), statuses());
        JSONObject first = ApiServer.received("student/ai/replay/report").get(0);
        assertEquals("20001", first.getString("stuId"));
    }

    private static List<Integer> statuses() {
        List<Integer> list = new ArrayList<>();
        for (JSONObject r : ApiServer.received("student/ai/replay/report")) list.add(r.getIntValue("reportType"));
        return list;
    }
}
