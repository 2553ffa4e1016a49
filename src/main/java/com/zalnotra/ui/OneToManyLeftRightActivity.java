package com.zalnotra.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.talmeno.bmsocket.BmSocket;
import com.talmeno.bmsocket.BmSocketCallback;

import com.talmeno.common.PaintPad;
import com.talmeno.common.ToolsFormType;
import com.talmeno.common.ToolsPenType;
import com.talmeno.common.ToolsType;
import com.talmeno.fragment.WBFragment;
import com.talmeno.manage.ServiceRoom;
import com.talmeno.manage.SharePadMgr;
import com.talmeno.offline.OfflineRoomManager;
import com.talmeno.utils.ClassTime2Util;
import com.talmeno.utils.TKRoomUtil;
import com.velmeren.room.RoomUser;
import com.velmeren.room.TKPlayBackManager;
import com.velmeren.room.TKPlayBackManagerObserver;
import com.velmeren.room.TKRoomManagerObserver;
import com.zalnotra.R;
import com.zalnotra.action.WhiteboardEventHandler;
import com.zalnotra.adapter.ChatListAdapter;
import com.zalnotra.assessment.CoursePopupWindow;
import com.zalnotra.assessment.HelpPopupController;
import com.zalnotra.assessment.NicknameSelectDialog;
import com.zalnotra.assessment.PlaybackSeekBar;
import com.zalnotra.assessment.RoomViewHelper;
import com.zalnotra.assessment.VideoGridLayout;
import com.zalnotra.assessment.ViewAutoHider;
import com.zalnotra.config.ClassConfig;
import com.zalnotra.launch.ClassLauncher;
import com.zalnotra.model.MaterialBean;
import com.zalnotra.model.UserState;
import com.zalnotra.timer.EraserPopup;
import com.zalnotra.timer.FontPopup;
import com.zalnotra.timer.FormPopup;
import com.zalnotra.timer.PenPopup;
import com.zalnotra.timer.TimerController;
import com.zalnotra.timer.ToolsPopup;
import com.zalnotra.tools.ClassStateBuilder;
import com.zalnotra.tools.ClassroomHelper;
import com.zalnotra.tools.ClassroomScreenshot;
import com.zalnotra.tools.GiftNumTracker;
import com.zalnotra.tools.HeartbeatReporter;
import com.zalnotra.tools.MediaControlManager;
import com.zalnotra.tools.OfflineCacheManager;
import com.zalnotra.tools.TranslationManager;
import com.zalnotra.model.GiftState;
import com.zalnotra.tools.GiftEffectPlayer;
import com.zalnotra.tools.AiTryPageHelper;
import com.zalnotra.tools.AudioVadRecorder;
import com.zalnotra.tools.VolumeIndicator;
import com.zalnotra.message.MessageSender;
import com.zalnotra.tools.UiUtils;
import com.zalnotra.tools.VideoWindowManager;
import com.zalnotra.ui.answerpopup.AnswerPopup;
import com.zalnotra.ui.holders.ClassroomViewHolder;
import com.zalnotra.ui.holders.VideoFrameHolder;
import com.zenvomex.corelib.util.state.StateHolder;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.util.TrackParams;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;

import org.json.JSONObject;
import org.tkwebrtc.RendererCommon;

import translation.Translator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The classroom: the room joined by ClassLauncher, shown as the users' video tiles beside the
 * whiteboard, with the chat and the tool bar over it; a replay adds the replay bar. Room and playback
 * events come from ServiceRoom; the lesson page and the entry drive the playback through
 * MediaControlManager.
 */
public class OneToManyLeftRightActivity extends AppCompatActivity implements TKRoomManagerObserver,
        TKPlayBackManagerObserver, MediaControlManager.PlaybackControl, PlaybackSeekBar.StateListener,
        BmSocketCallback, WhiteboardEventHandler.Listener {

    public ClassroomViewHolder viewHolder;
    /** The slot over the whiteboard where a video window is shown. */
    public VideoPanel videoPanel;
    /** The video tiles, teacher first. */
    private final ArrayList<VideoFrameHolder> tiles = new ArrayList<>();
    PlaybackSeekBar playbackSeekBar;
    /** The offline class's playback time, which its video windows follow. */
    private long playbackTime;
    /** The start of the playback's range: the class clock of a replay or an AI class counts from it. */
    private long playbackStart;
    /** The live class's ClassBegin time (its message's ts, in seconds), from which the class clock counts. */
    private long classBeginTs;
    private final Runnable classClock = new Runnable() {
        @Override
        public void run() {
            showClassTime(System.currentTimeMillis() - classBeginTs * 1000);
            viewHolder.timeLayout.postDelayed(this, 1000);
        }
    };
    /** The whiteboard and the popups of its tool bar, made when first opened. */
    public WBFragment wbFragment;
    private WhiteboardEventHandler wbEventHandler;
    private PenPopup penPopup;
    private FontPopup fontPopup;
    private FormPopup formPopup;
    private EraserPopup eraserPopup;
    /** The chat rows and the room's notices, oldest first. */
    private final ArrayList<UserState> chatMessages = new ArrayList<>();
    private ChatListAdapter chatAdapter;
    private CoursePopupWindow coursePopup;
    private HelpPopupController helpPopup;
    private boolean exited;

    /** A container for one video view. */
    public static class VideoPanel {
        private final RelativeLayout container;

        VideoPanel(RelativeLayout container) {
            this.container = container;
        }

        public RelativeLayout getContainer() {
            return container;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tk_activity_one_to_many_left_right);
        viewHolder = new ClassroomViewHolder(findViewById(R.id.rl_root));
        videoPanel = new VideoPanel(viewHolder.whiteboardLayout);
        viewHolder.backImage.setOnClickListener(v -> exitClassroom());
        viewHolder.refreshText.setOnClickListener(v -> refreshClassroom());
        // the tiles are laid out again when the tile column gets its size
        viewHolder.videoContainer.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                layoutTiles();
            }
        });
        initWhiteboard();
        chatAdapter = new ChatListAdapter(chatMessages, this);
        viewHolder.chatList.setAdapter(chatAdapter);
        TranslationManager.getInstance().setListener(this::translateChat);
        initCoursePopup();
        helpPopup = new HelpPopupController(this, viewHolder.helpMeText);
        viewHolder.helpMeText.setOnClickListener(v -> helpPopup.show(true, wbFragment));
        StateHolder.getInstance().setProvider(() -> ClassStateBuilder.buildState(
                this, ClassTime2Util.getInstance().classStartTimeStamp, viewHolder));

        if (TKRoomUtil.getInstance().classTypeIsPlayback()) {
            viewHolder.bottomChatLayout.setVisibility(View.GONE);
            viewHolder.toolsLayout.setVisibility(View.GONE);
            playbackSeekBar = new PlaybackSeekBar(this, viewHolder.rootLayout);
            playbackSeekBar.setStateListener(this);
        }
        RoomUser myself = ServiceRoom.getInstance().getMySelf();
        if (myself != null && myself.role != -1) {
            addTile(myself);
        }
        for (RoomUser user : ServiceRoom.getInstance().getUsers().values()) {
            if (user != myself && user.role != -1) {
                addTile(user);
            }
        }
        viewHolder.loadingLayout.setVisibility(View.GONE);
        ServiceRoom.getInstance().registerRoomObserver(this);
        MediaControlManager.getInstance().setListener(this);
        if (TKRoomUtil.getInstance().classTypeIsAI()) {
            heartbeatReporter = new HeartbeatReporter(this, TKRoomUtil.getInstance().getLessonIdToAI());
            GiftNumTracker.getInstance().init(this, viewHolder, tiles,
                    getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            startAiMaterial();
            BmSocket.getInstance().connect(this);
            startVoiceDetection();
            if (TKRoomUtil.getInstance().isOfflineOn()) {
                playbackSeekBar = new PlaybackSeekBar(this, viewHolder.rootLayout);
                playbackSeekBar.setStateListener(this);
                joinOffline();
            }
        }
    }

    /**
     * The offline AI class: the material's video windows open from the lesson's package, and its
     * playback room is joined with the material.
     */
    private void joinOffline() {
        String lessonId = String.valueOf(TKRoomUtil.getInstance().getLessonIdToAI());
        String materialId = TKRoomUtil.getInstance().getMaterialId();
        VideoWindowManager.getInstance().init(this, lessonId, materialId, viewHolder);
        MaterialBean material = OfflineCacheManager.getInstance().getMaterial(lessonId, materialId);
        if (material == null) {
            return;
        }
        Map<String, Object> room = new HashMap<>();
        room.put("serial", lessonId);
        room.put("roomJson", com.alibaba.fastjson.JSON.toJSONString(material,
                com.alibaba.fastjson.serializer.SerializerFeature.DisableCircularReferenceDetect));
        OfflineRoomManager.getInstance().joinPlayBackRoom(room);
    }

    /** The offline AI class plays through the offline room; other replays through the playback manager. */
    private boolean playsOffline() {
        return TKRoomUtil.getInstance().classTypeIsAI() && TKRoomUtil.getInstance().isOfflineOn();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playbackSeekBar != null) {
            playbackSeekBar.setController(new ViewAutoHider(this, null));
        }
    }

    /** Back returns from a tile's full screen; otherwise it leaves the classroom. */
    @Override
    public void onBackPressed() {
        if (viewHolder.fullscreenVideoLayout.getVisibility() == View.VISIBLE) {
            RoomViewHelper.updateVideoView(viewHolder.fullscreenVideoLayout, null, false);
            return;
        }
        exitClassroom();
    }

    /** The study reports tell when the class goes to the background and comes back. */
    @Override
    protected void onStop() {
        super.onStop();
        if (heartbeatReporter != null && !exited) {
            heartbeatReporter.reportBackground();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (heartbeatReporter != null) {
            heartbeatReporter.reportForeground();
            // the class played on meanwhile, so the periodic reports go on
            heartbeatReporter.enableReporting();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playbackSeekBar != null) {
            playbackSeekBar.dismiss();
        }
        helpPopup.release();
        StateHolder.getInstance().setProvider(null);
        TimerController.getInstance().hide();
        leave();
    }

    /** Leaves the room and closes the classroom: the screen that entered shows again. */
    public void exitClassroom() {
        leave();
        finish();
    }

    private void leave() {
        if (exited) {
            return;
        }
        exited = true;
        ClassroomHelper.isSyncing = false;
        stopReminder();
        if (vadRecorder != null) {
            ZegoSoundLevelMonitor.getInstance().stop();
            vadRecorder.release();
        }
        if (heartbeatReporter != null) {
            heartbeatReporter.reportStop();
            heartbeatReporter.release();
            BmSocket.getInstance().close();
            ClassroomHelper.lessonEndTimeStamp = System.currentTimeMillis();
            ClassroomHelper.reportClassTime();
        }
        MediaControlManager.getInstance().setListener(null);
        ClassLauncher.getInstance().leaveRoom();
        VideoWindowManager.getInstance().reset();
        viewHolder.timeLayout.removeCallbacks(classClock);
        // the class time ends with the classroom; the next entry starts its own
        ClassTime2Util.getInstance().classStartTimeStamp = 0;
    }

    /** The AI class's study reports. */
    HeartbeatReporter heartbeatReporter;

    /**
     * The AI class starts its material: the class time runs from now, the entry and the material are
     * reported, and the material's exercises are fetched. A student coming in at the material's start
     * picks a name card first, which reveals the recording's student name (the AI info's nickName).
     */
    private void startAiMaterial() {
        ClassTime2Util.getInstance().classStartTimeStamp = System.currentTimeMillis();
        ClassroomHelper.needsReport = true;
        ClassroomHelper.reportLessonToAi();
        ClassroomHelper.uploadLessonMaterial();
        ClassroomHelper.fetchExercise(null, null);
        if (ClassTime2Util.getInstance().isNeedSelectNickname) {
            TrackParams.nickname = TrackParams.aiNickName;
            new NicknameSelectDialog(this, viewHolder).show();
        }
    }

    /** Enters the classroom again through the re-entry screen. */
    private void refreshClassroom() {
        leave();
        startActivity(new Intent(this, ClassRefreshActivity.class));
        finish();
    }

    /** Clears the video slot for a new view and shows it. */
    public void prepareVideoContainer(RelativeLayout container) {
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
    }

    // ------------------------------------------------ whiteboard

    /** The board in its slot; the tool bar's buttons choose the tool and open its popup. */
    private void initWhiteboard() {
        wbFragment = new WBFragment();
        wbEventHandler = new WhiteboardEventHandler(this);
        wbFragment.setEventHandler(wbEventHandler);
        getSupportFragmentManager().beginTransaction().replace(R.id.wb_container, wbFragment).commitNow();
        viewHolder.defaultToolImage.setOnClickListener(v -> wbFragment.getTopPaintPad().setToolsType(ToolsType.defaule));
        viewHolder.penToolImage.setOnClickListener(v -> {
            PaintPad pad = wbFragment.getTopPaintPad();
            pad.setToolsType(ToolsType.pen);
            if (penPopup == null) {
                penPopup = new PenPopup(this, true, true, 0);
                penPopup.setListener(new PenPopup.PenListener() {
                    public void onSizeChanged(int size) { pad.setmToolsPenProgress(size); }
                    public void onPenChanged(ToolsPenType pen) { pad.setmToolsPenType(pen); }
                    public void onColorChanged(int color) { pad.setmToolsPenColor(color); }
                });
            }
            penPopup.showLeftOf(v, viewHolder.toolsLayout.getWidth(), null);
        });
        viewHolder.fontToolImage.setOnClickListener(v -> {
            PaintPad pad = wbFragment.getTopPaintPad();
            pad.setToolsType(ToolsType.font);
            if (fontPopup == null) {
                fontPopup = new FontPopup(this, true);
                fontPopup.setListener(new FontPopup.FontListener() {
                    public void onSizeChanged(int size) { pad.setmToolsFontSize(size); }
                    public void onColorChanged(int color) { pad.setmToolsFontColor(color); }
                });
            }
            fontPopup.showLeftOf(v, viewHolder.toolsLayout.getWidth());
        });
        viewHolder.formToolImage.setOnClickListener(v -> {
            PaintPad pad = wbFragment.getTopPaintPad();
            pad.setToolsType(ToolsType.form);
            if (formPopup == null) {
                formPopup = new FormPopup(this);
                formPopup.setListener(new FormPopup.FormListener() {
                    public void onSizeChanged(int size) { pad.setmToolsFormWidth(size); }
                    public void onShapeChanged(ToolsFormType shape) { pad.setmToolsFormType(shape); }
                    public void onColorChanged(int color) { pad.setmToolsFormColor(color); }
                });
            }
            formPopup.showLeftOf(v, viewHolder.toolsLayout.getWidth());
        });
        viewHolder.eraserToolImage.setOnClickListener(v -> {
            PaintPad pad = wbFragment.getTopPaintPad();
            pad.setToolsType(ToolsType.eraser);
            if (eraserPopup == null) {
                eraserPopup = new EraserPopup(this, true);
                eraserPopup.setListener(pad::setmToolsEraserWidth);
            }
            eraserPopup.showLeftOf(v, viewHolder.toolsLayout.getWidth());
        });
        viewHolder.pageLargeImage.setOnClickListener(v -> wbFragment.zoom(true));
        viewHolder.pageSmallImage.setOnClickListener(v -> wbFragment.zoom(false));
        viewHolder.toolCaseCheckBox.setOnClickListener(v -> {
            ToolsPopup.getInstance().attachActivity(this);
            ToolsPopup.getInstance().showAt(v);
        });
    }

    // ------------------------------------------------ video tiles

    private VideoFrameHolder tileOf(String peerId) {
        for (VideoFrameHolder tile : tiles) {
            if (tile.userTag.equals(peerId)) return tile;
        }
        return null;
    }

    private void addTile(RoomUser user) {
        if (user.peerId == null || tileOf(user.peerId) != null) {
            return;
        }
        VideoFrameHolder tile = new VideoFrameHolder(this);
        tile.userTag = user.peerId;
        // a tap shows the user's video full screen (when the room allows it); back returns
        tile.rootLayout.setOnClickListener(v -> RoomViewHelper.updateVideoView(viewHolder.fullscreenVideoLayout,
                ServiceRoom.getInstance().getUser(tile.userTag), true));
        if (user.role == 0) {
            // the teacher's tile stays first when VideoGridLayout sorts the tiles
            tile.playerIndex = 0;
            tiles.add(0, tile);
        } else {
            tiles.add(tile);
        }
        viewHolder.videoContainer.addView(tile.rootLayout);
        if (user.peerId.equals(UserSession.getSid())) {
            // the student's own tile, where the student's gifts fly
            viewHolder.setTagLayout(tile.aiVideoLayout);
        }
        showUser(tile, user);
        layoutTiles();
    }

    private void removeTile(String peerId) {
        VideoFrameHolder tile = tileOf(peerId);
        if (tile == null) {
            return;
        }
        ServiceRoom.getInstance().unPlayVideo(peerId);
        tiles.remove(tile);
        viewHolder.videoContainer.removeView(tile.rootLayout);
        layoutTiles();
    }

    /** The tiles in VideoGridLayout's grid of 4:3 cells over the tile column, once the column has its size. */
    private void layoutTiles() {
        RelativeLayout container = viewHolder.videoContainer;
        if (container.getWidth() > 0) {
            VideoGridLayout.getInstance().layout(tiles, container.getWidth(), container.getHeight(), 8, 4, 3);
        }
    }

    private void showUser(VideoFrameHolder tile, RoomUser user) {
        RoomUser myself = ServiceRoom.getInstance().getMySelf();
        String name = user.nickName == null ? "" : user.nickName;
        if (user == myself) {
            name = name.isEmpty() ? getString(R.string.me) : name + "(" + getString(R.string.me) + ")";
        } else if (user.role == 0 && name.isEmpty()) {
            name = getString(R.string.teacher);
        }
        tile.nameText.setText(name);
        tile.giftNumText.setText(String.valueOf(GiftNumTracker.getInstance().getUserGiftNum(user)));
        boolean video = user.publishState == RoomUser.PUBLISH_STATE_VIDEOONLY || user.publishState == RoomUser.PUBLISH_STATE_BOTH;
        if (video && !user.disablevideo) {
            tile.videoRenderer.setVisibility(View.VISIBLE);
            ServiceRoom.getInstance().playVideo(user.peerId, tile.videoRenderer, RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        } else {
            tile.videoRenderer.setVisibility(View.INVISIBLE);
            ServiceRoom.getInstance().unPlayVideo(user.peerId);
        }
    }

    // ------------------------------------------------ room events

    @Override
    public void onRoomJoined() {
        if (playsOffline()) {
            // the video windows follow the playback's time from here (updateWindowPlayback)
            ClassroomHelper.isSyncing = true;
            // the windows after the teacher's are claimed in their order: the student's own (found by the
            // session's id, as GiftNumTracker does), then the recording's classmates (role 2)
            RoomUser me = new RoomUser();
            me.peerId = UserSession.getSid();
            me.role = -1;
            VideoWindowManager.getInstance().addStream(streamOf(me));
            VideoWindowManager.getInstance().findWindow(me.peerId, true);
            for (RoomUser user : OfflineRoomManager.getInstance().getUsers().values()) {
                if (user.role == 2) {
                    VideoWindowManager.getInstance().findWindow(user.peerId, true);
                }
            }
            OfflineRoomManager.getInstance().resumePlayback();
        }
    }

    @Override
    public void onConnectionLost() {
    }

    @Override
    public void onKickedout(int reason) {
        exitClassroom();
    }

    @Override
    public void onInfo(int code, String msg) {
    }

    @Override
    public void onUserJoined(RoomUser user, boolean inList) {
        if (user.role != -1) {
            addTile(user);
        }
        if (playsOffline()) {
            VideoWindowManager.getInstance().addStream(streamOf(user));
        }
        addNotice(user, true);
        followTurn(user);
    }

    /**
     * The offline class's video window state of a user: its window by role (0 the teacher's, 2 a
     * student's), its name, its publish state, which shows or hides the teacher's player, and
     * "ended", which lets the window show (VideoItem hides a window without it).
     */
    private static GiftState streamOf(RoomUser user) {
        GiftState stream = new GiftState();
        stream.setPeerId(user.peerId);
        stream.setRole(user.role);
        stream.setNickname(user.nickName);
        stream.setPublishState(user.publishState);
        stream.setEnded(true);
        return stream;
    }

    @Override
    public void onUserLeft(RoomUser user) {
        removeTile(user.peerId);
        addNotice(user, false);
    }

    @Override
    public void onUserPropertyChanged(RoomUser user, Map<String, Object> changedProperties, String fromId) {
        VideoFrameHolder tile = tileOf(user.peerId);
        if (tile != null) {
            showUser(tile, user);
        }
        GiftState stream = VideoWindowManager.getInstance().getStream(user.peerId);
        if (stream != null) {
            stream.setPublishState(user.publishState);
        }
        if (changedProperties.containsKey("publishstate")) {
            followTurn(user);
        }
        if (changedProperties.get("giftnumber") instanceof Number) {
            GiftNumTracker.getInstance().refreshGiftNum(user.peerId, ((Number) changedProperties.get("giftnumber")).longValue());
            // the order follows the gifts when the room sorts the tiles
            layoutTiles();
        }
    }

    /** The AI class's voice detection and volume icon: they record during the student's turn to speak (followTurn). */
    private AudioVadRecorder vadRecorder;
    private VolumeIndicator volumeIndicator;

    /** Voice detection starts with the AI class (the recorder's roomId is its record's isAi: 1); Zego's sound levels feed the volume icon. */
    private void startVoiceDetection() {
        vadRecorder = new AudioVadRecorder(this, 1, UserSession.getStuId(), TrackParams.lessonId);
        volumeIndicator = new VolumeIndicator(viewHolder.soundLevelImage);
        ZegoSoundLevelMonitor.getInstance().setCallback(info -> volumeIndicator.updateVolume(info.soundLevel));
    }

    /**
     * The student's turn to speak: in the AI class the student stands in for the recording's student
     * (TrackParams.aiStuId), so that user's publish state gaining audio starts the recording and losing it
     * stops it (a choice: the code names no sender for the turn).
     */
    private void followTurn(RoomUser user) {
        if (vadRecorder == null || !TrackParams.aiStuId.equals(user.peerId)) {
            return;
        }
        if (user.publishState == RoomUser.PUBLISH_STATE_AUDIOONLY || user.publishState == RoomUser.PUBLISH_STATE_BOTH) {
            vadRecorder.startRecording();
            volumeIndicator.startRecording(false);
            ZegoSoundLevelMonitor.getInstance().start();
        } else {
            ZegoSoundLevelMonitor.getInstance().stop();
            vadRecorder.stopRecording();
            volumeIndicator.stopRecording();
        }
    }

    @Override
    public void onRemotePubMsg(String id, String name, long ts, Object data, boolean inList, String fromID,
                               String associatedMsgID, String associatedUserID, JSONObject signJson) {
        SharePadMgr.getInstance().onRemotePubMsg(id, name, data, inList, fromID);
        if ("DS_Question".equals(name)) {
            showQuestion(id, data);
        } else if ("timer".equals(name)) {
            showTimer(data, ts);
        } else if ("VideoDrag".equals(name) || "VideoChangeSize".equals(name)) {
            moveVideoWindow(name, data);
        } else if (MessageSender.MSG_H5_DOC.equals(name)) {
            showDocState(data);
        } else if ("ClassBegin".equals(name) && TKRoomUtil.getInstance().classTypeIsClass()) {
            // a live class; a replay's or an AI class's clock follows the playback
            classBeginTs = ts;
            viewHolder.timeLayout.removeCallbacks(classClock);
            classClock.run();
        }
    }

    /** The title's class clock: how long the class has run. */
    private void showClassTime(long duration) {
        String[] time = UiUtils.formatDuration(Math.max(0, duration)).split(":");
        viewHolder.hourText.setText(time[0]);
        viewHolder.minText.setText(time[1]);
        viewHolder.secondText.setText(time[2]);
    }

    /**
     * The courseware's message in an AI class: its handleData's "state" names the page shown, and a
     * try page's answer is asked for (AiTryPageHelper; the shape is made up: the code names no sender).
     */
    private void showDocState(Object data) {
        try {
            JSONObject message = new JSONObject(data instanceof String ? (String) data
                    : com.alibaba.fastjson.JSON.toJSONString(data));
            AiTryPageHelper.loadTryPage(message.optJSONObject("handleData"));
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The offline class's video windows follow the recording: "VideoDrag" {peerId, top, left (fractions
     * of the whiteboard), isDrag} places a window, "VideoChangeSize" {peerId, scale} sizes it (names
     * made up: the code names none).
     */
    private void moveVideoWindow(String name, Object data) {
        com.alibaba.fastjson.JSONObject window = messageData(data);
        String peerId = window.getString("peerId");
        if ("VideoDrag".equals(name)) {
            VideoWindowManager.getInstance().setWindowPosition(peerId, window.getFloatValue("top"),
                    window.getFloatValue("left"), window.getBooleanValue("isDrag"));
            if (window.getBooleanValue("isDrag")) {
                // a window brought onto the board plays its user's segment at the playback's time
                VideoWindowManager.getInstance().updatePlayback(peerId, playbackTime);
            }
        } else {
            VideoWindowManager.getInstance().setWindowScale(peerId, window.getFloatValue("scale"));
        }
    }

    @Override
    public void onRemoteDelMsg(String id, String name, long ts, Object data, boolean inList, String fromID,
                               String associatedMsgID, String associatedUserID, JSONObject signJson) {
        SharePadMgr.getInstance().onRemoteDelMsg(id, name);
        if ("DS_Question".equals(name) && viewHolder.popupHolder != null) {
            viewHolder.popupHolder.hidePopup();
        } else if ("timer".equals(name)) {
            TimerController.getInstance().hide();
        } else if ("ClassBegin".equals(name)) {
            viewHolder.timeLayout.removeCallbacks(classClock);
        }
    }

    @Override
    public void onShareMediaState(String peerId, int state, Map<String, Object> attributes) {
    }

    @Override
    public void onUpdateAttributeStream(String peerId, long position, boolean isPlay, Map<String, Object> attributes) {
    }

    @Override
    public void onMessageReceived(RoomUser fromUser, JSONObject message, long ts) {
        UserState row = new UserState();
        row.setRoomUser(fromUser);
        row.setUserId(message.optString("msg"));
        row.setJoinTime(ts);
        chatMessages.add(row);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * A chat row's translate icon: its text translated (Chinese into English, or Japanese when the room
     * asks for it; other text into Chinese) becomes the row's second line ("en", "ja", "zh": names made up,
     * the code names none).
     */
    private void translateChat(int position, String text) {
        String to = !text.matches("(?s).*\\p{IsHan}.*") ? "zh" : ClassConfig.isChineseJapaneseTranslation() ? "ja" : "en";
        UserState row = chatMessages.get(position);
        row.setNickname(Translator.translate(text, to));
        row.setMuted(true);
        chatAdapter.notifyDataSetChanged();
    }

    /** The chat's system row: the user joined (or left) the room. */
    private void addNotice(RoomUser user, boolean joined) {
        UserState row = new UserState();
        row.setRoomUser(user);
        row.setCanSpeak(true);
        row.setStatus(1);
        row.setOnStage(joined);
        chatMessages.add(row);
        chatAdapter.notifyDataSetChanged();
    }

    // ------------------------------------------------ in-class tools

    /** The file-list box opens the courseware window over the right side; closing it unchecks the box. */
    private void initCoursePopup() {
        coursePopup = new CoursePopupWindow(this);
        coursePopup.setListener(new CoursePopupWindow.CoursePopupListener() {
            @Override
            public void onTakePhoto() {
            }

            @Override
            public void onChoosePhoto() {
            }

            @Override
            public void onDismiss() {
                viewHolder.mediaListCheckBox.setChecked(false);
            }
        });
        viewHolder.mediaListCheckBox.setVisibility(View.VISIBLE);
        viewHolder.mediaListCheckBox.setOnCheckedChangeListener((box, checked) -> {
            if (checked) {
                coursePopup.showPopup(viewHolder.rootLayout, box, viewHolder.rootLayout.getWidth() / 2, viewHolder.rootLayout.getHeight());
            } else {
                coursePopup.dismissPopup();
            }
        });
    }

    /** A room message's data: the text the offline room gives, or the map the room gives. */
    private static com.alibaba.fastjson.JSONObject messageData(Object data) {
        return data instanceof String
                ? com.alibaba.fastjson.JSON.parseObject((String) data)
                : (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSON.toJSON(data);
    }

    /**
     * The teacher's question (message DS_Question, id "DSQuestion..."): its options, the right ones, the quiz
     * id and the page it belongs to open the answer card over the whiteboard.
     */
    private void showQuestion(String id, Object data) {
        com.alibaba.fastjson.JSONObject question = messageData(data);
        Map<String, Object> argument = new java.util.HashMap<>();
        argument.put("fileId", question.getIntValue("fileId"));
        argument.put("tryPageSubtitle", question.getString("tryPageSubtitle"));
        viewHolder.popupHolder = new AnswerPopup(this, viewHolder.whiteboardLayout,
                question.getJSONArray("options").toJavaList(String.class),
                question.getJSONArray("rightOptions").toJavaList(String.class), argument, id, question.getString("quizId"));
    }

    /**
     * The teacher's timer (message "timer": the four digits MM:SS, running or paused, restarted) shows
     * over the whiteboard and counts down from the time the teacher set it.
     */
    private void showTimer(Object data, long ts) {
        try {
            JSONObject state = data instanceof JSONObject ? (JSONObject) data : new JSONObject(messageData(data).toJSONString());
            TimerController timer = TimerController.getInstance();
            timer.setContext(this);
            timer.show(viewHolder.whiteboardLayout);
            timer.restoreFromJson(state, ts, false);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------ replay

    @Override
    public void onPlayBackClearAll() {
    }

    /** The AI class's recording plays from the student's place in the class, not from its start. */
    @Override
    public void onPlayBackDuration(long startTime, long endTime) {
        playbackStart = startTime;
        if (playbackSeekBar != null) {
            playbackSeekBar.setPlaybackRange(startTime, endTime);
        }
        if (TKRoomUtil.getInstance().classTypeIsAI()) {
            seekTo(startTime + ClassTime2Util.getInstance().getClassPosition());
        }
    }

    @Override
    public void onPlayBackEnd() {
        if (playbackSeekBar != null) {
            playbackSeekBar.reset();
        }
    }

    @Override
    public void onPlayBackRoomJson(int code, String json) {
    }

    @Override
    public void onPlayBackUpdateTime(long time) {
        playbackTime = time;
        showClassTime(time - playbackStart);
        if (playbackSeekBar != null) {
            playbackSeekBar.updateProgress(time);
        }
        if (playsOffline()) {
            VideoWindowManager.getInstance().updateAllPlayback(time);
        }
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        MediaControlManager.getInstance().notifySoundChanged(playing);
    }

    // ------------------------------------------------ playback driven from outside

    @Override
    public void pause() {
        // the study reports stop while the class is paused
        if (heartbeatReporter != null) {
            heartbeatReporter.reportPause();
        }
        if (playsOffline()) {
            OfflineRoomManager.getInstance().pausePlayback();
            // the video windows stop with it; the next playback time starts them again
            VideoWindowManager.getInstance().refreshWindows();
            return;
        }
        TKPlayBackManager.getInstance().pausePlayback();
    }

    @Override
    public void resume() {
        if (heartbeatReporter != null) {
            heartbeatReporter.enableReporting();
        }
        if (playsOffline()) {
            OfflineRoomManager.getInstance().resumePlayback();
            return;
        }
        TKPlayBackManager.getInstance().resumePlayBack();
    }

    @Override
    public void stop() {
        exitClassroom();
    }

    @Override
    public void seekTo(long seekTime) {
        if (playsOffline()) {
            OfflineRoomManager.getInstance().seekPlayback(seekTime);
            return;
        }
        TKPlayBackManager.getInstance().seekPlayback(seekTime);
    }

    // ------------------------------------------------ whiteboard events

    @Override
    public void onAction(String action) {
    }

    /** The board's full screen hides the video tiles and the bars around the board. */
    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        int visibility = fullscreen ? View.GONE : View.VISIBLE;
        viewHolder.videoContainer.setVisibility(visibility);
        viewHolder.topBarLayout.setVisibility(visibility);
        viewHolder.toolsLayout.setVisibility(visibility);
    }

    @Override
    public void onPlayMedia(String url, String mime, String type, int play, long seek) {
    }

    // ------------------------------------------------ AI signalling (arrives on the socket's thread)

    /** The teacher's reminder: the class-reminder sound of that code, once or over and over. */
    @Override
    public void onNotifysend(String from, String enclosureCode, String enclosureUrl, boolean isLoop) {
        runOnUiThread(() -> {
            stopReminder();
            reminder = GiftEffectPlayer.play(enclosureCode, isLoop);
        });
    }

    /** The reminder sound playing, if any. */
    android.media.MediaPlayer reminder;

    private void stopReminder() {
        if (reminder != null) {
            reminder.release();
            reminder = null;
        }
    }

    /** The teacher's remote control: pause and play drive the class's playback. */
    @Override
    public void remoteControl(String from, String operate, JSONObject json) {
        runOnUiThread(() -> {
            if ("pause".equals(operate)) {
                MediaControlManager.getInstance().pause();
            } else if ("play".equals(operate)) {
                MediaControlManager.getInstance().resume();
            }
        });
    }

    @Override
    public void privateUpdateMyVideo() {
    }

    @Override
    public void privateUploadZegoLog() {
    }

    @Override
    public void privateUploadBmSDKLog(String date, String model) {
    }

    @Override
    public void privateUpdateTeacherVideo() {
    }

    /** The private screenshot: the screen, with a named frame of each playing video window under it, uploaded. */
    private final ClassroomScreenshot screenshot = new ClassroomScreenshot(this);

    @Override
    public void privateScreenCapture() {
        runOnUiThread(() -> screenshot.sendPrivateScreenshot(this));
    }

    @Override
    public void privateZegoScreenCapture(android.graphics.Bitmap bitmap, String stuName) {
        runOnUiThread(() -> screenshot.pieceBitmaps.add(screenshot.addWatermark(this, bitmap, stuName)));
    }

    @Override
    public void privateScreenCaptureToClass(android.graphics.Bitmap bitmap) {
        runOnUiThread(() -> {
            screenshot.screenBitmap = bitmap;
            screenshot.takeTotalScreenshot();
        });
    }

    @Override
    public void privateAgainSendBaseInfo() {
        runOnUiThread(wbEventHandler::sendBaseInfo);
    }

    @Override
    public void privateClassRefresh() {
        runOnUiThread(this::refreshClassroom);
    }
}
