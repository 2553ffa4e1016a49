package com.zalnotra.ui;

import static com.zalnotra.ui.ClassroomTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talmeno.face.base.FaceDetectorStatus;
import com.talmeno.manage.ServiceRoom;
import com.velmeren.room.RoomUser;
import com.talmeno.utils.ClassTime2Util;
import com.zego.zegoavkit2.ZegoMediaPlayer;
import com.velmeren.room.TKRoomManager;
import com.talmeno.utils.TKRoomUtil;
import com.zalnotra.assessment.ClassEntryManager;
import com.talmeno.offline.OfflineRoomManager;
import com.zalnotra.assessment.NicknameSelectDialog;
import com.zalnotra.assessment.OfflineDownloadDialog;
import com.zalnotra.tools.MediaControlManager;
import com.zalnotra.tools.OfflineCacheManager;
import com.zalnotra.tools.VideoWindowManager;
import com.zalnotra.ui.video.VideoItem;
import com.zalnotra.ui.video.VideoPlayerWrapper;
import com.zenvomex.classtable.content.classinfo.fbean.FBeanTaskCard;
import org.robolectric.shadows.ShadowDialog;
import com.zenvomex.classtable.content.classinfo.ClassInfoActivity;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.corelib.util.FuncSwitch;
import com.zenvomex.rooclassai.AppHarness;
import com.zego.zegoliveroom.ZegoLiveRoom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import server.ApiServer;

/** The seeded AI lesson (50014, started five minutes ago) entered from its lesson page as ClassInfoActivity does. */
@RunWith(RobolectricTestRunner.class)
public class AiClassTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        UserSession.clearSession();
        AppHarness.storeSession();
        UserSession.setStuId("20001");
        ServiceRoom.getInstance().destroy();
        TKRoomUtil.getInstance().setClassType(0);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ClassroomTestSupport.bindPermissionBridge();
    }

    @After
    public void tearDown() {
        FuncSwitch.getInstance().parseSwitches("0|0|0|0|0|0|0|0|0");
        ZegoMediaPlayer.mediaLength = 60_000;
        UserSession.clearSession();
        ApiServer.stop();
    }

    private OneToManyLeftRightActivity enterAiLesson() {
        return enter(openAiLesson());
    }

    private ClassInfoActivity openAiLesson() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassInfoActivity.class);
        intent.putExtra("lesson_id", "50014");
        ClassInfoActivity page = AppHarness.launch(ClassInfoActivity.class, intent);
        until(() -> page.lesson != null);
        return page;
    }

    private OneToManyLeftRightActivity enter(ClassInfoActivity page) {
        ClassEntryManager.getInstance().attachWithLesson(page, page.lesson).startEnter();
        Activity[] opened = new Activity[1];
        until(() -> (opened[0] = AppHarness.next()) instanceof OneToManyLeftRightActivity);
        return (OneToManyLeftRightActivity) opened[0];
    }

    @Test
    public void aiLessonOpensInAiModeAndReportsItsStudyProgress() {
        OneToManyLeftRightActivity room = enterAiLesson();
        assertTrue(TKRoomUtil.getInstance().classTypeIsAI());
        until(() -> !ApiServer.received("student/ai/study/progress").isEmpty());
        JSONObject start = ApiServer.received("student/ai/study/progress").get(0);
        assertEquals(1, start.getIntValue("reportType"));
        assertEquals(50014, start.getIntValue("lessonId"));
        assertEquals("20001", start.getString("stuId"));
        assertEquals("61001", start.getString("materialId"));

        // the classroom's reports of the entry and of the material
        until(() -> !ApiServer.received("student/classroom/material").isEmpty());
        assertEquals("50014", ApiServer.received("student/classroom/aireport").get(0).getString("lessonId"));
        assertEquals("61001", ApiServer.received("student/classroom/material").get(0).getString("materialId"));
        // the face detector takes the material as a number
        assertEquals(61001, FaceDetectorStatus.getInstance().getMaterialId());

        // a try page that the courseware shows: its answer is asked for
        TKRoomManager.getInstance().remotePubMsg("doc-1", "H5DocMessage", "teacher",
                "{\"handleData\":{\"state\":{\"page\":{\"data\":{\"sourceId\":\"s-9\",\"tryPageSubtitle\":\"4_练一练\"}}}}}", null, null);
        until(() -> !ApiServer.received("student/ai/trypage/answer").isEmpty());
        JSONObject tryPage = ApiServer.received("student/ai/trypage/answer").get(0);
        assertEquals(4, tryPage.getIntValue("tryPage"));
        assertEquals("s-9", tryPage.getString("sourceId"));

        // the screen going to the background and coming back is reported
        AppHarness.controllerOf(room).pause().stop();
        AppHarness.controllerOf(room).restart().resume();
        until(() -> ApiServer.received("student/ai/study/progress").stream().anyMatch(r -> r.getIntValue("reportType") == 3)
                && ApiServer.received("student/ai/study/progress").stream().anyMatch(r -> r.getIntValue("reportType") == 4));
        assertTrue(ApiServer.received("student/ai/study/progress").stream().anyMatch(r -> r.getIntValue("reportType") == 3));
        assertTrue(ApiServer.received("student/ai/study/progress").stream().anyMatch(r -> r.getIntValue("reportType") == 4));

        // and once more when the student leaves, with the class time spent
        AppHarness.run(3000);
        room.exitClassroom();
        until(() -> !ApiServer.received("student/classroom/classtime").isEmpty());
        assertTrue(ApiServer.received("student/classroom/classtime").get(0).getLongValue("duration") >= 0);
        until(() -> ApiServer.received("student/ai/study/progress").size() >= 2);
        List<JSONObject> reports = ApiServer.received("student/ai/study/progress");
        assertEquals(6, reports.get(reports.size() - 1).getIntValue("reportType"));
        assertEquals(start.getLongValue("groupId"), reports.get(reports.size() - 1).getLongValue("groupId"));
    }

    /**
     * The student stands in for the recording's student (its aiStuId, 20001): while that user publishes sound
     * it is the student's turn to speak, and what the student says then reaches the server as the voice record,
     * judged spoken, and the study record of its volume; silence is judged not spoken.
     */
    @Test
    public void whatTheStudentSaysInTheirTurnReachesTheServer() throws Exception {
        // the storage client, as the splash starts it
        AppHarness.startLogs();
        ClassInfoActivity page = openAiLesson();
        // the lesson's switches: speak guide, volume report, speak audio report and speak recognition on
        FuncSwitch.getInstance().parseSwitches("0|0|1|0|1|0|1|1|0");
        keepSwitches(page);
        OneToManyLeftRightActivity room = enter(page);
        RoomUser student = new RoomUser();
        student.peerId = "20001";
        student.role = 2;
        TKRoomManager.getInstance().remoteUserJoined(student);

        speak(room, "speech.wav");
        JSONObject voice = ApiServer.received("student/ai/voice/record").get(0);
        assertEquals(1, voice.getIntValue("openStatus"));
        assertEquals("50014", voice.getString("lessonId"));
        String pcm = voice.getString("url").substring(1);
        assertTrue(pcm, pcm.matches("aistuvideos/\\d{8}/20001_50014_\\d+\\.pcm"));
        assertTrue(ApiServer.ossObject("example-bucket", pcm).length > 50000);
        JSONObject study = ApiServer.received("student/ai/study/record").get(0);
        assertEquals("50014", study.getString("lessonId"));
        assertEquals(1, study.getIntValue("guideType"));
        assertTrue(study.getString("content"), Arrays.stream(study.getString("content").split(",")).anyMatch(v -> Float.parseFloat(v) >= 9));

        speak(room, "silence.wav");
        assertEquals(0, ApiServer.received("student/ai/voice/record").get(1).getIntValue("openStatus"));
        room.exitClassroom();
    }

    /** The recording's student publishes sound while the student says the sample, then stops; the records arrive. */
    private static void speak(OneToManyLeftRightActivity room, String sample) throws Exception {
        int voices = ApiServer.received("student/ai/voice/record").size();
        TKRoomManager.getInstance().changeUserProperty("20001", "__all", "publishstate", RoomUser.PUBLISH_STATE_AUDIOONLY);
        assertEquals(View.VISIBLE, room.viewHolder.soundLevelImage.getVisibility());
        File wav = new File("src/test/resources/voice/" + sample);
        ZegoLiveRoom.playIntoMicrophone(wav);
        // the sound levels come in meanwhile (the microphone runs in real time)
        for (long end = System.currentTimeMillis() + (wav.length() - 44) / 32 + 600; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        TKRoomManager.getInstance().changeUserProperty("20001", "__all", "publishstate", 0);
        until(() -> ApiServer.received("student/ai/voice/record").size() > voices
                && ApiServer.received("student/ai/study/record").size() > voices);
        until(() -> room.viewHolder.soundLevelImage.getVisibility() == View.GONE);
        assertEquals(View.GONE, room.viewHolder.soundLevelImage.getVisibility());
    }

    /**
     * Coming in 3 s before the transition that opens the lesson's second material ends (it starts 30
     * minutes in), the student waits on the transit screen, then enters that material's classroom.
     */
    @Test
    public void enteringAtTheNextMaterialsTransitionWaitsOnTheTransitScreen() throws InterruptedException {
        ClassInfoActivity page = openAiLesson();
        long entered = System.currentTimeMillis();
        ApiServer.passTime((page.lesson.getStartTimeStamp() + 1800 + 57) * 1000 - entered);
        ClassEntryManager.getInstance().attachWithLesson(page, page.lesson).startEnter();
        Activity[] opened = new Activity[1];
        until(() -> (opened[0] = AppHarness.next()) instanceof ClassTransitActivity);
        assertEquals("61002", TKRoomUtil.getInstance().getMaterialId());
        android.view.ViewGroup content = opened[0].findViewById(android.R.id.content);
        assertEquals("马上开始上课啦", ((android.widget.TextView) content.getChildAt(0)).getText().toString());
        AppHarness.run(2000);
        assertEquals(null, AppHarness.next());
        until(() -> (opened[0] = AppHarness.next()) instanceof OneToManyLeftRightActivity);
        assertTrue(TKRoomUtil.getInstance().classTypeIsAI());
        until(() -> !ApiServer.received("student/classroom/material").isEmpty());
        assertEquals("61002", ApiServer.received("student/classroom/material").get(0).getString("materialId"));
        // the student stays a while: the class time runs on the device's clock
        Thread.sleep(3000);
        ((OneToManyLeftRightActivity) opened[0]).exitClassroom();

        // entered again at the same place, the student waits there again: the first class's time is gone
        ApiServer.passTime(entered - System.currentTimeMillis());
        ClassEntryManager.getInstance().attachWithLesson(page, page.lesson).startEnter();
        until(() -> (opened[0] = AppHarness.next()) instanceof ClassTransitActivity);
        until(() -> (opened[0] = AppHarness.next()) instanceof OneToManyLeftRightActivity);
        ((OneToManyLeftRightActivity) opened[0]).exitClassroom();
    }

    /** Entered as the class is about to start, the student turns a name card over and joins the class with its name. */
    @Test
    public void enteredAtTheStartTheStudentPicksANameCard() {
        ClassInfoActivity page = openAiLesson();
        ApiServer.passTime((page.lesson.getStartTimeStamp() - 60) * 1000 - System.currentTimeMillis());
        OneToManyLeftRightActivity room = enter(page);
        Dialog cards = ShadowDialog.getLatestDialog();
        assertTrue(cards instanceof NicknameSelectDialog);
        turnCardOver(cards);
        assertEquals("小袋鼠", ((TextView) cards.findViewById(com.zalnotra.R.id.tv_nickname)).getText().toString());
        ClassroomEntry.tap(cards.findViewById(com.zalnotra.R.id.btn_join_class));
        until(() -> !cards.isShowing());
        assertEquals(1, ApiServer.received("student/classroom/enterroomaiV2").get(0).getIntValue("isNameCard"));
        room.exitClassroom();
    }

    /**
     * Downloaded from its lesson page and then entered, the lesson plays with offline on through the
     * offline room (the Flutter channel) from the lesson's package, its teacher's window in Zego's player.
     */
    @Test
    public void downloadedAiLessonJoinsThroughTheOfflineRoomAndPlays() {
        ClassInfoActivity page = downloadAiLesson();
        OneToManyLeftRightActivity room = enter(page);
        assertTrue(TKRoomUtil.getInstance().classTypeIsAI());
        assertTrue(TKRoomUtil.getInstance().isOfflineOn());

        // the teacher of the package's material joins, and his video window is open
        until(() -> OfflineRoomManager.getInstance().getUser("303") != null);
        assertEquals(0, OfflineRoomManager.getInstance().getUser("303").role);
        assertNotNull(VideoWindowManager.getInstance().getTeacherWindow());
        // the chat tells that he joined, by his name in the recording
        android.view.View notice = room.viewHolder.chatList.getAdapter().getView(0, null, room.viewHolder.chatList);
        assertEquals("小优老师 (老师) 进入教室", ((TextView) notice.findViewById(com.zalnotra.R.id.txt_ch_msg)).getText().toString());
        // the material's two ten-minute parts make the playback's range, and it plays from the student's
        // place (the class began five minutes before the download; the class time runs on the wall clock)
        until(() -> room.playbackSeekBar.endTime == 1_200_000);
        AppHarness.run(3000);
        String[] played = room.playbackSeekBar.timeText.getText().toString().substring(0, 8).split(":");
        assertEquals(ClassTime2Util.getInstance().getClassPosition() / 1000, Long.parseLong(played[1]) * 60 + Long.parseLong(played[2]), 10);
        assertTrue(room.playbackSeekBar.timeText.getText().toString().endsWith("/00:20:00"));
        // the teacher's window plays his segment's local file
        VideoPlayerWrapper teacher = VideoWindowManager.getInstance().getTeacherWindow().player;
        assertTrue(teacher.isZegoPlayer());
        assertTrue(teacher.isPlaying());
        assertTrue(teacher.getUrl(), new java.io.File(teacher.getUrl()).isFile());

        MediaControlManager.getInstance().pause();
        AppHarness.run(200);
        String paused = room.playbackSeekBar.timeText.getText().toString();
        AppHarness.run(3000);
        assertEquals(paused, room.playbackSeekBar.timeText.getText().toString());
        assertFalse(teacher.isPlaying());

        MediaControlManager.getInstance().seekTo(600_000);
        AppHarness.run(200);
        assertEquals("00:10:00/00:20:00", room.playbackSeekBar.timeText.getText().toString());
        MediaControlManager.getInstance().resume();
        AppHarness.run(2100);
        assertEquals("00:10:02/00:20:00", room.playbackSeekBar.timeText.getText().toString());
        // the title's class clock follows the playback
        assertEquals("00:10:02", room.viewHolder.hourText.getText() + ":" + room.viewHolder.minText.getText()
                + ":" + room.viewHolder.secondText.getText());
        assertTrue(teacher.getUrl(), teacher.getUrl().endsWith("m-60001-part2.mp4"));
        assertTrue(teacher.isPlaying());

        // the recording's messages move the teacher's window onto the whiteboard and size it
        VideoItem window = VideoWindowManager.getInstance().getTeacherWindow();
        assertEquals(android.view.View.VISIBLE, window.itemView.getVisibility());
        int board = room.viewHolder.whiteboardCard.getWidth();
        OfflineRoomManager.getInstance().onRemoteMsg(true, "drag-303", "VideoDrag", 0,
                "{\"peerId\":\"303\",\"top\":0.5,\"left\":0.5,\"isDrag\":true}", false, "303", "", "", null);
        assertTrue(window.itemInfo.isStarted());
        assertEquals(board / 7, window.viewWidth);
        OfflineRoomManager.getInstance().onRemoteMsg(true, "size-303", "VideoChangeSize", 0,
                "{\"peerId\":\"303\",\"scale\":2}", false, "303", "", "", null);
        assertEquals(board * 2 / 7, window.viewWidth);
        room.exitClassroom();
    }

    /** Once the name cards have come in, the student turns one over. */
    private static void turnCardOver(Dialog cards) {
        AppHarness.run(1500);
        ViewGroup root = cards.findViewById(com.zalnotra.R.id.rl_root);
        ClassroomEntry.tap(root.getChildAt(root.getChildCount() - 1));
        AppHarness.run(1500);
    }

    /**
     * Downloaded and entered as the class is about to start: the recording's teacher, the student and its
     * classmate each have a video window; the chosen name card goes to the student's own window, and the
     * classmate's window plays its segment once the class has reached it and the recording brings it on.
     * So it is when the student leaves by the back button and enters again: the windows are the new screen's.
     */
    @Test
    public void downloadedAiLessonOpensAWindowForTeacherStudentAndClassmateEachTimeItIsEntered() {
        // the student's session id, as the main screen sets it
        UserSession.setSid("20001");
        ClassInfoActivity page = downloadAiLesson();
        ApiServer.passTime((page.lesson.getStartTimeStamp() - 60) * 1000 - System.currentTimeMillis());
        OneToManyLeftRightActivity first = enter(page);
        until(() -> OfflineRoomManager.getInstance().getUser("20005") != null);
        assertSame(VideoWindowManager.getInstance().getScreenShareWindow().zegoParent, first.viewHolder.getTagLayout());
        first.viewHolder.backImage.performClick();
        assertTrue(first.isFinishing());
        OneToManyLeftRightActivity room = enter(page);
        until(() -> VideoWindowManager.getInstance().findWindowById("20005") != null);
        assertSame(room.viewHolder.studentsLayout, VideoWindowManager.getInstance().getTeacherWindow().itemView.getParent());
        VideoItem own = VideoWindowManager.getInstance().getScreenShareWindow();
        assertSame(own.zegoParent, room.viewHolder.getTagLayout());
        VideoItem classmate = VideoWindowManager.getInstance().findWindowById("20005");
        assertEquals(2, classmate.role);

        Dialog cards = ShadowDialog.getLatestDialog();
        turnCardOver(cards);
        ClassroomEntry.tap(cards.findViewById(com.zalnotra.R.id.btn_join_class));
        until(() -> !cards.isShowing());
        // the card has flown to the student's own window (the dialog, now closed, lay over the screen from its corner)
        View card = cards.findViewById(com.zalnotra.R.id.rl_card);
        int[] window = new int[2];
        own.zegoParent.getLocationOnScreen(window);
        assertEquals(window[0], card.getLeft() + card.getTranslationX(), 1);
        assertEquals(window[1], card.getTop() + card.getTranslationY(), 1);

        // the classmate's segment begins ten minutes in: brought on before that, the window plays nothing
        String drag = "{\"peerId\":\"20005\",\"top\":0.2,\"left\":0.8,\"isDrag\":true}";
        OfflineRoomManager.getInstance().onRemoteMsg(true, "drag-20005", "VideoDrag", 0, drag, false, "303", "", "", null);
        assertFalse(classmate.player.isPlaying());
        MediaControlManager.getInstance().seekTo(600_000);
        MediaControlManager.getInstance().resume();
        AppHarness.run(1100);
        OfflineRoomManager.getInstance().onRemoteMsg(true, "drag-20005", "VideoDrag", 0, drag, false, "303", "", "", null);
        assertTrue(classmate.player.isPlaying());
        assertTrue(classmate.player.getUrl(), classmate.player.getUrl().endsWith("m-60001-lele.mp4"));
        room.exitClassroom();
    }

    /** The AI lesson's page, its package downloaded through its download card. */
    private ClassInfoActivity downloadAiLesson() {
        ClassInfoActivity page = openAiLesson();
        until(() -> downloadTask(page) != null);
        downloadTask(page).rl_task_card_root.performClick();
        OfflineDownloadDialog dialog = (OfflineDownloadDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < 8 && OfflineCacheManager.getInstance().getLessonDownloadStatus("50014") != 3; i++) {
            until(() -> OfflineCacheManager.getInstance().getLessonDownloadStatus("50014") == 3);
        }
        assertEquals(3, OfflineCacheManager.getInstance().getLessonDownloadStatus("50014"));
        dialog.dismiss();
        // the lesson's switches turn the Zego player on for the video windows
        FuncSwitch.getInstance().parseSwitches("0|1|0|0|0|0|0|0|0");
        keepSwitches(page);
        // the served parts carry no MP4 header: Zego's player takes each for its ten minutes
        ZegoMediaPlayer.mediaLength = 600_000;
        return page;
    }

    /**
     * The page reloads the lesson when the AI class's wait for its package ends (six minutes after the
     * start: within a minute here), which would bring the lesson's own switches back over the test's.
     */
    private static void keepSwitches(ClassInfoActivity page) {
        page.controller.cancelScheduledRefresh();
    }

    private static FBeanTaskCard.TaskCardViewHolder downloadTask(ClassInfoActivity page) {
        if (page.items == null) return null;
        for (int i = 0; i < page.items.size(); i++) {
            if (page.items.get(i) instanceof FBeanTaskCard && ((FBeanTaskCard) page.items.get(i)).getBean().getTaskType() == 1) {
                return (FBeanTaskCard.TaskCardViewHolder) ClassroomTestSupport.bind(
                        page.findViewById(com.zenvomex.classtable.R.id.rv_list), i);
            }
        }
        return null;
    }
}
