package com.zalnotra.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmeren.room.RoomUser;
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

import server.ApiServer;

/** Gifts in the AI class: the recording gives the student crowns; the count shows on the student's tile and goes to the server. */
@RunWith(RobolectricTestRunner.class)
public class GiftNumTrackerTest {

    @Rule
    public final TestRule classroom = ClassroomEntry.rule();

    @Test
    public void giftToTheStudentShowsOnItsTileAndIsReported() {
        OneToManyLeftRightActivity room = ClassroomEntry.enterAiClass();
        RoomUser student = new RoomUser();
        student.peerId = UserSession.getSid();
        student.nickName = "小明";
        student.role = 2;
        TKRoomManager.getInstance().remoteUserJoined(student);
        AppHarness.run(200);
        View tile = room.viewHolder.videoContainer.getChildAt(room.viewHolder.videoContainer.getChildCount() - 1);

        TKRoomManager.getInstance().changeUserProperty(student.peerId, "__all", "giftnumber", 3);
        assertEquals("3", ((TextView) tile.findViewById(R.id.txt_gift_num)).getText().toString());
        AppHarness.run(100);
        assertNotNull(room.viewHolder.rootLayout.findViewById(R.id.rl_crown_root));

        ClassroomEntry.until(() -> !ApiServer.received("student/ai/gift/report").isEmpty());
        JSONObject report = ApiServer.received("student/ai/gift/report").get(0);
        assertEquals(3, report.getLongValue("giftNumber"));
        assertEquals("20001", report.getString("stuId"));
        assertEquals(50014, report.getIntValue("lessonId"));
    }

    /** In a live class a student's "giftnumber", set on joining and changed later, shows on the student's tile. */
    @Test
    public void liveStudentsGiftNumberShowsOnItsTile() {
        OneToManyLeftRightActivity room = ClassroomEntry.enterLiveClass();
        RoomUser student = new RoomUser();
        student.peerId = "student-7";
        student.nickName = "小红";
        student.role = 2;
        student.properties.put("giftnumber", 2);
        TKRoomManager.getInstance().remoteUserJoined(student);
        View tile = room.viewHolder.videoContainer.getChildAt(room.viewHolder.videoContainer.getChildCount() - 1);
        TextView gifts = tile.findViewById(R.id.txt_gift_num);
        assertEquals("2", gifts.getText().toString());

        TKRoomManager.getInstance().changeUserProperty(student.peerId, "__all", "giftnumber", 4);
        assertEquals("4", gifts.getText().toString());
    }
}
