package com.zalnotra.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talmeno.manage.ServiceRoom;
import com.talmeno.utils.TKRoomUtil;
import com.zalnotra.assessment.ClassEntryManager;
import com.zenvomex.classtable.content.classinfo.ClassInfoActivity;
import com.zenvomex.classtable.content.main.MainActivity;

import com.velmeren.room.RoomUser;
import com.velmeren.room.TKPlayBackManager;
import com.velmeren.room.TKRoomManager;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rooclassai.AppHarness;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import server.ApiServer;

/** A live class entered from the start (main screen, lesson page, "enter the classroom"), with its teacher, for the tests of the parts inside it. */
public final class ClassroomEntry {

    private ClassroomEntry() {
    }

    /** The rule of a classroom test: the server, the seeded parent's session, an empty room. */
    public static TestRule rule() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                setUp();
            }

            @Override
            protected void after() {
                tearDown();
            }
        };
    }

    private static void setUp() throws Exception {
        AppHarness.startServer();
        UserSession.clearSession();
        AppHarness.storeSession();
        TKRoomManager.getInstance().destroy();
        // Robolectric's media player plays nothing; it needs to be told each sound is one of 1 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static void tearDown() {
        TKPlayBackManager.recordingLength = 60_000;
        UserSession.clearSession();
        ApiServer.stop();
    }

    public static void until(BooleanSupplier done) {
        ClassroomTestSupport.until(done);
    }

    /** Taps the middle of the view as a finger does: the touch goes in through its window, so a view that another covers doesn't get it. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHarness.run(100);
    }

    /** The classroom of the lesson that starts in 20 minutes, its teacher (teacher-301) in the room. */
    public static OneToManyLeftRightActivity enterLiveClass() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ClassroomTestSupport.task(ClassroomTestSupport.openLesson("50013"), "进入教室").rl_task_card_root.performClick();
        Activity[] opened = new Activity[1];
        until(() -> (opened[0] = AppHarness.next()) != null);
        RoomUser teacher = new RoomUser();
        teacher.peerId = "teacher-301";
        teacher.nickName = "李老师";
        teacher.role = 0;
        TKRoomManager.getInstance().remoteUserJoined(teacher);
        AppHarness.run(200);
        return (OneToManyLeftRightActivity) opened[0];
    }

    /**
     * The seeded AI lesson (50014, started five minutes ago) of student 20001, entered from its lesson page as
     * ClassInfoActivity does, after the main screen has taken the student.
     */
    public static OneToManyLeftRightActivity enterAiClass() {
        AppHarness.launch(MainActivity.class, new Intent());
        until(() -> !UserSession.getSid().isEmpty());
        ServiceRoom.getInstance().destroy();
        TKRoomUtil.getInstance().setClassType(0);
        // the material's recording (two ten-minute parts), which plays from the student's place
        TKPlayBackManager.recordingLength = 1_200_000;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ClassroomTestSupport.bindPermissionBridge();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassInfoActivity.class);
        intent.putExtra("lesson_id", "50014");
        ClassInfoActivity page = AppHarness.launch(ClassInfoActivity.class, intent);
        until(() -> page.lesson != null);
        ClassEntryManager.getInstance().attachWithLesson(page, page.lesson).startEnter();
        Activity[] opened = new Activity[1];
        until(() -> (opened[0] = AppHarness.next()) instanceof OneToManyLeftRightActivity);
        return (OneToManyLeftRightActivity) opened[0];
    }
}
