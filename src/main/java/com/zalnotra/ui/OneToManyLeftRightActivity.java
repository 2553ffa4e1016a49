package com.zalnotra.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.talmeno.manage.ServiceRoom;
import com.talmeno.utils.TKRoomUtil;
import com.velmeren.room.RoomUser;
import com.velmeren.room.TKPlayBackManager;
import com.velmeren.room.TKPlayBackManagerObserver;
import com.velmeren.room.TKRoomManagerObserver;
import com.zalnotra.R;
import com.zalnotra.assessment.PlaybackSeekBar;
import com.zalnotra.assessment.ViewAutoHider;
import com.zalnotra.launch.ClassLauncher;
import com.zalnotra.tools.MediaControlManager;
import com.zalnotra.ui.holders.ClassroomViewHolder;
import com.zalnotra.ui.holders.VideoFrameManyHolder;

import org.json.JSONObject;
import org.tkwebrtc.RendererCommon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The classroom: the room joined by ClassLauncher, shown as the users' video tiles beside the
 * whiteboard, with the chat and the tool bar over it; a replay adds the replay bar. Room and playback
 * events come from ServiceRoom; the lesson page and the entry drive the playback through
 * MediaControlManager.
 */
public class OneToManyLeftRightActivity extends AppCompatActivity implements TKRoomManagerObserver,
        TKPlayBackManagerObserver, MediaControlManager.PlaybackControl, PlaybackSeekBar.StateListener {

    public ClassroomViewHolder viewHolder;
    /** The slot over the whiteboard where a video window is shown. */
    public VideoPanel videoPanel;
    /** The video tiles, teacher first. */
    private final List<VideoFrameManyHolder> tiles = new ArrayList<>();
    PlaybackSeekBar playbackSeekBar;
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
            heartbeatReporter = new com.zalnotra.tools.HeartbeatReporter(this, TKRoomUtil.getInstance().getLessonIdToAI());
            startAiMaterial();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playbackSeekBar != null) {
            playbackSeekBar.setController(new ViewAutoHider(this, null));
        }
    }

    @Override
    public void onBackPressed() {
        exitClassroom();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playbackSeekBar != null) {
            playbackSeekBar.dismiss();
        }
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
        if (heartbeatReporter != null) {
            heartbeatReporter.reportStop();
            heartbeatReporter.release();
            com.zalnotra.tools.ClassroomHelper.lessonEndTimeStamp = System.currentTimeMillis();
            com.zalnotra.tools.ClassroomHelper.reportClassTime();
        }
        MediaControlManager.getInstance().setListener(null);
        ClassLauncher.getInstance().leaveRoom();
    }

    /** The AI class's study reports. */
    com.zalnotra.tools.HeartbeatReporter heartbeatReporter;

    /**
     * The AI class starts its material: the class time runs from now, the entry and the material are
     * reported, and the material's exercises are fetched.
     */
    private void startAiMaterial() {
        com.talmeno.utils.ClassTime2Util.getInstance().classStartTimeStamp = System.currentTimeMillis();
        com.zalnotra.tools.ClassroomHelper.needsReport = true;
        com.zalnotra.tools.ClassroomHelper.reportLessonToAi();
        com.zalnotra.tools.ClassroomHelper.uploadLessonMaterial();
        com.zalnotra.tools.ClassroomHelper.fetchExercise(null, null);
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

    // ------------------------------------------------ video tiles

    private VideoFrameManyHolder tileOf(String peerId) {
        for (VideoFrameManyHolder tile : tiles) {
            if (tile.userTag.equals(peerId)) return tile;
        }
        return null;
    }

    private void addTile(RoomUser user) {
        if (user.peerId == null || tileOf(user.peerId) != null) {
            return;
        }
        VideoFrameManyHolder tile = new VideoFrameManyHolder(this);
        tile.userTag = user.peerId;
        if (user.role == 0) {
            tiles.add(0, tile);
        } else {
            tiles.add(tile);
        }
        viewHolder.videoContainer.addView(tile.rootLayout);
        showUser(tile, user);
        layoutTiles();
    }

    private void removeTile(String peerId) {
        VideoFrameManyHolder tile = tileOf(peerId);
        if (tile == null) {
            return;
        }
        ServiceRoom.getInstance().unPlayVideo(peerId);
        tiles.remove(tile);
        viewHolder.videoContainer.removeView(tile.rootLayout);
        layoutTiles();
    }

    /** One tile under the other, teacher on top. */
    private void layoutTiles() {
        int height = (int) (110 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tiles.size(); i++) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, height);
            lp.topMargin = i * height;
            tiles.get(i).rootLayout.setLayoutParams(lp);
        }
    }

    private void showUser(VideoFrameManyHolder tile, RoomUser user) {
        RoomUser myself = ServiceRoom.getInstance().getMySelf();
        String name = user.nickName == null ? "" : user.nickName;
        if (user == myself) {
            name = name.isEmpty() ? getString(R.string.me) : name + "(" + getString(R.string.me) + ")";
        } else if (user.role == 0 && name.isEmpty()) {
            name = getString(R.string.teacher);
        }
        tile.nameText.setText(name);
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
    }

    @Override
    public void onUserLeft(RoomUser user) {
        removeTile(user.peerId);
    }

    @Override
    public void onUserPropertyChanged(RoomUser user, Map<String, Object> changedProperties, String fromId) {
        VideoFrameManyHolder tile = tileOf(user.peerId);
        if (tile != null) {
            showUser(tile, user);
        }
    }

    @Override
    public void onRemotePubMsg(String id, String name, long ts, Object data, boolean inList, String fromID,
                               String associatedMsgID, String associatedUserID, JSONObject signJson) {
    }

    @Override
    public void onRemoteDelMsg(String id, String name, long ts, Object data, boolean inList, String fromID,
                               String associatedMsgID, String associatedUserID, JSONObject signJson) {
    }

    @Override
    public void onShareMediaState(String peerId, int state, Map<String, Object> attributes) {
    }

    @Override
    public void onUpdateAttributeStream(String peerId, long position, boolean isPlay, Map<String, Object> attributes) {
    }

    // ------------------------------------------------ replay

    @Override
    public void onPlayBackClearAll() {
    }

    @Override
    public void onPlayBackDuration(long startTime, long endTime) {
        if (playbackSeekBar != null) {
            playbackSeekBar.setPlaybackRange(startTime, endTime);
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
        if (playbackSeekBar != null) {
            playbackSeekBar.updateProgress(time);
        }
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        MediaControlManager.getInstance().notifySoundChanged(playing);
    }

    // ------------------------------------------------ playback driven from outside

    @Override
    public void pause() {
        TKPlayBackManager.getInstance().pausePlayback();
    }

    @Override
    public void resume() {
        TKPlayBackManager.getInstance().resumePlayBack();
    }

    @Override
    public void stop() {
        exitClassroom();
    }

    @Override
    public void seekTo(long seekTime) {
        TKPlayBackManager.getInstance().seekPlayback(seekTime);
    }
}
