package com.zalnotra.ui;

import static com.zalnotra.ui.ClassroomTestSupport.openLesson;
import static com.zalnotra.ui.ClassroomTestSupport.task;
import static com.zalnotra.ui.ClassroomTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talmeno.manage.ServiceRoom;
import com.velmeren.room.RoomUser;
import com.velmeren.room.TKRoomManager;
import com.zalnotra.room.LoginConfig;
import com.zalnotra.tools.MediaControlManager;
import com.zenvomex.classtable.content.classinfo.ClassInfoActivity;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rooclassai.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Entering a live class from the lesson page, with the seeded parent logged in, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OneToManyLeftRightActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        UserSession.clearSession();
        AppHarness.storeSession();
        ServiceRoom.getInstance().destroy();
    }

    @After
    public void tearDown() {
        UserSession.clearSession();
        ApiServer.stop();
    }

    /** The lesson that starts in 20 minutes: its "enter the classroom" task. */
    private ClassInfoActivity tapEnter() {
        ClassInfoActivity page = openLesson("50013");
        task(page, "进入教室").rl_task_card_root.performClick();
        return page;
    }

    @Test
    public void liveTaskJoinsTheRoomShowsTheTilesAndLeavingReturnsToTheLessonPage() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ClassInfoActivity page = tapEnter();
        Activity[] opened = new Activity[1];
        until(() -> (opened[0] = AppHarness.next()) != null);
        OneToManyLeftRightActivity room = (OneToManyLeftRightActivity) opened[0];

        assertEquals("50013", LoginConfig.loginParams.get("lessonId"));
        assertEquals("20001", LoginConfig.userId);
        assertEquals(View.GONE, room.viewHolder.loadingLayout.getVisibility());
        assertEquals(1, room.viewHolder.videoContainer.getChildCount());
        assertEquals("王小明(我)", tileName(room, 0));

        RoomUser teacher = new RoomUser();
        teacher.peerId = "teacher-301";
        teacher.nickName = "李老师";
        teacher.role = 0;
        TKRoomManager.getInstance().remoteUserJoined(teacher);
        assertEquals(2, room.viewHolder.videoContainer.getChildCount());
        assertEquals("李老师", tileName(room, 0));
        assertEquals(View.INVISIBLE, tileVideo(room, 0).getVisibility());
        // the teacher turns the camera on: the change comes back through the room
        ServiceRoom.getInstance().changeUserProperty("teacher-301", "__all", "publishstate", RoomUser.PUBLISH_STATE_BOTH);
        assertEquals(View.VISIBLE, tileVideo(room, 0).getVisibility());
        assertTrue(MediaControlManager.getInstance().hasListener());

        // the teacher begins the class and later closes it: the lesson page hears of both
        TKRoomManager.getInstance().remotePubMsg("ClassBegin", "ClassBegin", "teacher-301", "{}", null, null);
        assertEquals("上课啦", ShadowToast.getTextOfLatestToast());
        TKRoomManager.getInstance().remoteDelMsg("ClassBegin", "ClassBegin", "teacher-301", "{}");
        assertEquals("课堂已关闭", ShadowToast.getTextOfLatestToast());

        room.viewHolder.backImage.performClick();
        assertTrue(room.isFinishing());
        assertFalse(page.isFinishing());
        assertFalse(MediaControlManager.getInstance().hasListener());
        assertTrue(ServiceRoom.getInstance().getUsers().isEmpty());
    }

    @Test
    public void teacherPuttingMeOutClosesTheClassroomWithTheLessonPagesTip() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ClassInfoActivity page = tapEnter();
        Activity[] opened = new Activity[1];
        until(() -> (opened[0] = AppHarness.next()) != null);

        TKRoomManager.getInstance().evictUser(ServiceRoom.getInstance().getMySelf().peerId, 0);
        assertTrue(opened[0].isFinishing());
        assertFalse(page.isFinishing());
        assertEquals("您已被老师请出教室", ShadowToast.getTextOfLatestToast());
        assertFalse(MediaControlManager.getInstance().hasListener());
    }

    /** Refreshing the live classroom goes through the re-entry screen, which enters the live class again. */
    @Test
    public void refreshReentersTheLiveClass() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        tapEnter();
        Activity[] opened = new Activity[1];
        until(() -> (opened[0] = AppHarness.next()) != null);
        OneToManyLeftRightActivity room = (OneToManyLeftRightActivity) opened[0];

        assertEquals("刷新", room.viewHolder.refreshText.getText().toString());
        ClassroomEntry.tap(room.viewHolder.refreshText);
        assertTrue(room.isFinishing());
        Activity refresh = AppHarness.next();
        assertTrue(refresh instanceof ClassRefreshActivity);
        Activity[] again = new Activity[1];
        until(() -> (again[0] = AppHarness.next()) != null);
        assertTrue(again[0] instanceof OneToManyLeftRightActivity);
        assertEquals("50013", LoginConfig.loginParams.get("lessonId"));
        assertEquals(1, ((OneToManyLeftRightActivity) again[0]).viewHolder.videoContainer.getChildCount());
    }

    @Test
    public void refusedPermissionDoesNotEnter() {
        ClassroomTestSupport.bindPermissionBridge();
        ClassInfoActivity page = tapEnter();
        until(() -> message() != null);
        Dialog rationale = message();
        rationale.findViewById(com.zenvomex.corelib.R.id.btn_single).performClick();
        AppHarness.run(200);
        Activity bridge = AppHarness.next();
        AppHarness.refusePermissions(bridge);
        AppHarness.run(500);

        Dialog denied = message();
        assertTrue(denied != rationale);
        assertEquals("未开启麦克风、相机权限无法上课，请开启权限",
                ((TextView) denied.findViewById(com.zenvomex.corelib.R.id.tv_content)).getText().toString());
        Activity after = AppHarness.next();
        assertTrue(after == null || !(after instanceof OneToManyLeftRightActivity));
        assertTrue(ServiceRoom.getInstance().getUsers().isEmpty());
        assertFalse(page.isFinishing());
    }

    /** The message dialog (one with a single button) that shows, or null. */
    private static Dialog message() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(com.zenvomex.corelib.R.id.btn_single) != null) return d;
        }
        return null;
    }

    private static String tileName(OneToManyLeftRightActivity room, int i) {
        View tile = tileAt(room, i);
        return ((TextView) tile.findViewById(com.zalnotra.R.id.txt_name)).getText().toString();
    }

    private static View tileVideo(OneToManyLeftRightActivity room, int i) {
        return tileAt(room, i).findViewById(com.zalnotra.R.id.sf_video);
    }

    /** The tile shown at row i (from the top). */
    private static View tileAt(OneToManyLeftRightActivity room, int i) {
        FrameLayout container = room.viewHolder.videoContainer;
        for (int c = 0; c < container.getChildCount(); c++) {
            View child = container.getChildAt(c);
            if (((FrameLayout.LayoutParams) child.getLayoutParams()).topMargin == i * child.getLayoutParams().height) return child;
        }
        throw new AssertionError("no tile at row " + i);
    }
}
