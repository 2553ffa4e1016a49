package com.zalnotra.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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

import java.util.List;

import server.ApiServer;

/** The help form of a live class: the server's problem tags, a malformed phone refused, a good one reported. */
@RunWith(RobolectricTestRunner.class)
public class HelpPopupControllerTest {

    @Rule
    public final TestRule classroom = ClassroomEntry.rule();

    @Test
    public void helpFormRefusesABadPhoneAndReportsAGoodOne() {
        OneToManyLeftRightActivity room = ClassroomEntry.enterLiveClass();
        AppHarness.run(500);
        room.viewHolder.helpMeText.performClick();
        View form = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup tags = form.findViewById(R.id.fl_tags);
        assertEquals(5, tags.getChildCount());
        assertEquals("看不到老师", ((TextView) tags.getChildAt(0)).getText().toString());

        tags.getChildAt(0).performClick();
        EditText phone = form.findViewById(R.id.et_phone);
        phone.setText("1380013");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_error_phone).getVisibility());
        assertTrue(ApiServer.received("student/help/report").isEmpty());

        phone.setText("13800138000");
        form.findViewById(R.id.btn_submit).performClick();
        // the whiteboard page answers its state dump as a JSON string literal
        WebView board = (WebView) ((ViewGroup) room.wbFragment.getView()).getChildAt(0);
        Shadows.shadowOf(board).getLastEvaluatedJavascriptCallback().onReceiveValue("\"{\\\"page\\\":1}\"");
        ClassroomEntry.until(() -> !ApiServer.received("student/help/report").isEmpty());
        List<JSONObject> reports = ApiServer.received("student/help/report");
        assertEquals("13800138000", reports.get(0).getString("connectionPhone"));
        assertEquals("11", reports.get(0).getString("inclassQuestionType"));
        assertTrue(reports.get(0).getJSONObject("techlog").containsKey("appMask"));
        AppHarness.run(500);
        PopupWindow answer = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("已收到你的求助，老师马上处理", ((TextView) answer.getContentView().findViewById(R.id.tv_msg)).getText().toString());
    }
}
