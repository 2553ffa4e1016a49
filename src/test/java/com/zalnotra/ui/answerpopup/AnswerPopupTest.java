package com.zalnotra.ui.answerpopup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.velmeren.room.TKRoomManager;
import com.zalnotra.R;
import com.zalnotra.ui.ClassroomEntry;
import com.zalnotra.ui.OneToManyLeftRightActivity;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rooclassai.AppHarness;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.ApiServer;

/** The teacher's question in a live class: the card shows its options and the student's answer reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class AnswerPopupTest {

    @Rule
    public final TestRule classroom = ClassroomEntry.rule();

    @Test
    public void questionOpensTheCardAndTheAnswerIsSubmitted() {
        OneToManyLeftRightActivity room = ClassroomEntry.enterLiveClass();
        TKRoomManager.getInstance().remotePubMsg("DSQuestion_7", "DS_Question", "teacher-301",
                "{\"quizId\":\"q7\",\"fileId\":7,\"tryPageSubtitle\":\"3_选择题\",\"options\":[\"A\",\"B\",\"C\",\"D\"],\"rightOptions\":[\"B\"]}",
                null, null);
        AppHarness.run(1000);
        View card = room.findViewById(R.id.rl_answer_root);
        assertNotNull(card);
        RecyclerView options = card.findViewById(R.id.rv_option);
        assertEquals(4, options.getAdapter().getItemCount());
        assertEquals("单选题", ((TextView) card.findViewById(R.id.tv_question_type)).getText().toString());

        // nothing chosen: refused
        ClassroomEntry.tap(card.findViewById(R.id.btn_submit));
        assertEquals("请先选择答案", ShadowToast.getTextOfLatestToast());
        assertTrue(answers(50).isEmpty());

        ClassroomEntry.tap(options.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_option));
        ClassroomEntry.tap(card.findViewById(R.id.btn_submit));
        ClassroomEntry.until(() -> !answers(50).isEmpty());
        JSONObject answer = answers(50).get(0);
        assertEquals("B", answer.getString("content"));
        assertEquals(1, answer.getIntValue("isRight"));
        assertEquals("恭喜你，答对啦！", ((TextView) card.findViewById(R.id.tv_result_title)).getText().toString());
    }

    private static List<JSONObject> answers(int step) {
        List<JSONObject> all = ApiServer.received("student/ai/answer/commit");
        all.removeIf(r -> r.getIntValue("answerStep") != step);
        return all;
    }
}
