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
import android.widget.RelativeLayout;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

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
    public void liveTaskJoinsTheRoomShowsTheTilesAndLeavingReturnsToTheLessonPage() throws InterruptedException {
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

        // the teacher begins the class and later closes it: the lesson page hears of both, and the title's
        // clock counts from the beginning (its ts, on the wall clock) until the class is closed
        TKRoomManager.getInstance().remotePubMsg("ClassBegin", "ClassBegin", "teacher-301", "{}", null, null);
        assertEquals("上课啦", ShadowToast.getTextOfLatestToast());
        waitSeconds(3);
        assertEquals("00:00", room.viewHolder.hourText.getText() + ":" + room.viewHolder.minText.getText());
        int seconds = Integer.parseInt(room.viewHolder.secondText.getText().toString());
        assertTrue("class time " + seconds, seconds == 3 || seconds == 4);
        TKRoomManager.getInstance().remoteDelMsg("ClassBegin", "ClassBegin", "teacher-301", "{}");
        assertEquals("课堂已关闭", ShadowToast.getTextOfLatestToast());
        waitSeconds(2);
        assertEquals(seconds, Integer.parseInt(room.viewHolder.secondText.getText().toString()));

        room.viewHolder.backImage.performClick();
        assertTrue(room.isFinishing());
        assertFalse(page.isFinishing());
        assertFalse(MediaControlManager.getInstance().hasListener());
        assertTrue(ServiceRoom.getInstance().getUsers().isEmpty());
    }

    /** Real seconds pass, and the main looper runs through them. */
    private static void waitSeconds(int seconds) throws InterruptedException {
        Thread.sleep(seconds * 1000L);
        AppHarness.run(1000);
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

    /** The tile shown at place i, reading the grid row by row from the top left. */
    private static View tileAt(OneToManyLeftRightActivity room, int i) {
        List<View> shown = new ArrayList<>();
        for (int c = 0; c < room.viewHolder.videoContainer.getChildCount(); c++) {
            shown.add(room.viewHolder.videoContainer.getChildAt(c));
        }
        shown.sort(Comparator.comparingInt((View t) -> margins(t).topMargin).thenComparingInt(t -> margins(t).leftMargin));
        return shown.get(i);
    }

    private static RelativeLayout.LayoutParams margins(View tile) {
        return (RelativeLayout.LayoutParams) tile.getLayoutParams();
    }

    /**
     * Four tiles lie in VideoGridLayout's two by two grid of 4:3 cells, 8 apart, in the middle of the tile column;
     * when the room sorts them, the teacher comes first and then the students by their gifts, as they change.
     */
    @Test
    public void tilesLieInTheGridSortedByGiftsWhenTheRoomAsks() {
        OneToManyLeftRightActivity room = ClassroomEntry.enterLiveClass();
        ServiceRoom.getInstance().setAttributes(Collections.singletonMap("sortVideos", true));
        for (String[] joining : new String[][]{{"s-1", "小红", "1"}, {"s-2", "小刚", "5"}}) {
            RoomUser student = new RoomUser();
            student.peerId = joining[0];
            student.nickName = joining[1];
            student.role = 2;
            student.properties.put("giftnumber", Integer.parseInt(joining[2]));
            TKRoomManager.getInstance().remoteUserJoined(student);
        }
        assertEquals("李老师 小刚 小红 王小明(我)", tileNames(room));
        RelativeLayout.LayoutParams first = margins(tileAt(room, 0));
        RelativeLayout.LayoutParams last = margins(tileAt(room, 3));
        assertEquals(first.width * 3 / 4, first.height);
        assertEquals(first.leftMargin + first.width + 8, last.leftMargin);
        assertEquals(first.topMargin + first.height + 8, last.topMargin);
        assertEquals(room.viewHolder.videoContainer.getWidth() - last.leftMargin - last.width, first.leftMargin);
        assertEquals(room.viewHolder.videoContainer.getHeight() - last.topMargin - last.height, first.topMargin);

        ServiceRoom.getInstance().changeUserProperty("s-1", "__all", "giftnumber", 9);
        assertEquals("李老师 小红 小刚 王小明(我)", tileNames(room));
    }

    private static String tileNames(OneToManyLeftRightActivity room) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < room.viewHolder.videoContainer.getChildCount(); i++) {
            names.append(i == 0 ? "" : " ").append(tileName(room, i));
        }
        return names.toString();
    }

    /** With the room's full-screen video on, a tap on the teacher's tile shows the teacher's video full screen; back returns. */
    @Test
    public void tappingATileShowsItsVideoFullScreenAndBackReturns() {
        OneToManyLeftRightActivity room = ClassroomEntry.enterLiveClass();
        ServiceRoom.getInstance().setAttributes(Collections.singletonMap("fullScreenVideo", true));
        HashMap<String, Object> camera = new HashMap<>();
        camera.put("publishstate", RoomUser.PUBLISH_STATE_BOTH);
        camera.put("hasvideo", true);
        ServiceRoom.getInstance().changeUserProperty("teacher-301", "__all", camera);

        ClassroomEntry.tap(tileAt(room, 0));
        assertEquals(View.VISIBLE, room.viewHolder.fullscreenVideoLayout.getVisibility());
        assertEquals(View.VISIBLE, room.viewHolder.fullscreenVideoRenderer.getVisibility());

        room.onBackPressed();
        assertEquals(View.GONE, room.viewHolder.fullscreenVideoLayout.getVisibility());
        assertFalse(room.isFinishing());
    }
}
