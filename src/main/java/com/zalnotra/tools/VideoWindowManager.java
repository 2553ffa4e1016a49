/*
 * Singleton that builds, lays out and drives the video windows for replaying a cached lesson
 * offline. init reads the cached lesson, creates at most getStreamNumber() windows (the first role
 * 0 user, a role -1 window keyed by the session sid, then role 2 windows), and sizes them once the
 * whiteboard is measured. Streams registered through addStream are bound to windows by peer id in
 * findWindow. On each playback update, updateWindowPlayback maps the class play time to a cached
 * file segment of that peer, then either restarts the player on that file (seekToSegment) or
 * corrects drift (seekWindow). init must run before the other methods, which read roomId,
 * classRoomView and videoWindows; reset releases everything and returns to idle.
 */
package com.zalnotra.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.rcmpt.base.UserSession;
import com.talmeno.manage.ServiceRoom;
import com.talmeno.utils.ClassTime2Util;
import com.talmeno.utils.ExerciseUtil;
import com.talmeno.utils.TKRoomUtil;
import com.zalnotra.model.FileBean;
import com.zalnotra.model.GiftState;
import com.zalnotra.model.LessonBean;
import com.zalnotra.model.UserFileBean;
import com.zalnotra.ui.holders.ClassroomViewHolder;
import com.zalnotra.ui.video.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoWindowManager {
    private Context context;
    public ClassroomViewHolder classRoomView;
    /**
     * Screen x of rootLayout, captured after layout in init; getWindowLeft and getWindowRight
     * subtract it so their results are relative to the root rather than the screen.
     */
    private int screenLeft;
    /**
     * Streams keyed by peer id; created lazily by addStream or addWindow, so it stays null until
     * one of them runs.
     */
    public Map<String, GiftState> streamsById;
    /**
     * Last index handed to a non-(-1) window; -1 means none yet, so the next such window gets 0.
     */
    private int streamIndex = -1;
    private String roomId = "";
    private String materialId = "";
    /**
     * Cleared only at the end of a successful init; reset sets it back.
     */
    public boolean isIdle = true;
    public LessonBean materialInfo;
    /**
     * Created by addWindow during init; getActiveWindow, getScreenShareWindow, getTeacherWindow
     * and updateAllPlayback iterate it directly and so require init to have created windows first.
     */
    public List<VideoItem> videoWindows;

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created lazily, exactly once, with no explicit locking.
     */
    private static class InstanceHolder {
        private static final VideoWindowManager INSTANCE = new VideoWindowManager();
    }

    public static final VideoWindowManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context, String roomId, String materialId, ClassroomViewHolder classRoomView) {
        this.context = context;
        this.roomId = roomId;
        this.materialId = materialId;
        this.classRoomView = classRoomView;
        // Restarting the index here numbers this lesson's windows from 0 again.
        this.streamIndex = -1;

        // post defers the read until rootLayout is laid out; until the runnable runs, screenLeft
        // keeps its previous value (0 on first use).
        this.classRoomView.rootLayout.post(() -> {
            int[] location  = new int[2];
            this.classRoomView.rootLayout.getLocationOnScreen(location);
            screenLeft = location[0];
        });
        this.materialInfo = OfflineCacheManager.getInstance().getLesson(roomId);
        List<UserFileBean> users = this.materialInfo == null ? null
            : this.materialInfo.getMaterialBean(materialId).getList();
        // With no cached lesson or no users in the material, offline mode is switched off and
        // reset() clears state, leaving isIdle true.
        if (this.materialInfo == null || StringUtils2.isEmpty(users)) {
            TKRoomUtil.getInstance().setOfflineOn(false);
            TKRoomUtil.getInstance().setOfflinePlayerType(0);
            reset();
            return;
        }
        // Only the first role 0 user gets a window; any later role 0 users are ignored.
        for (UserFileBean user : users) {
            if (user.getRole() == 0) {
                addWindow(user.getUserId(), user.getRole());
                break;
            }
        }
        addWindow(UserSession.getSid(), -1);
        // Asks for getStreamNumber() - 1 student windows, but addWindow stops at getStreamNumber()
        // windows in total. E.g. with 4 streams and a teacher: teacher and sid windows make 2, two
        // student windows fill the list, and the third call returns early.
        for (int i = 0; i <= TKRoomUtil.getInstance().getStreamNumber() - 2; i++) {
            addWindow("", 2);
        }
        // Deferred with post so whiteboardCard has a measured width, which relayoutWindows divides
        // by 7.
        this.classRoomView.whiteboardCard.post(() -> relayoutWindows());
        this.isIdle = false;
    }

    /**
     * Scans the cached material for the user with this id and returns the first file whose start
     * to start+duration range contains classPlayTime, widened by the slop. E.g. start 5000,
     * duration 3000: without slop 5000 to 8000 matches, with slop 4000 to 9000. Overlapping files
     * resolve to the first in list order.
     */
    public FileBean getSegmentAt(String id, long classPlayTime) {
        if (StringUtils2.isEmpty(id)) {
            return null;
        }
        for (UserFileBean user : OfflineCacheManager.getInstance().getMaterial(this.roomId, this.materialId).getList()) {
            if (user.getUserId().equals(id)) {
                for (FileBean file : user.getList()) {
                    long segmentBegin = file.getStart();
                    long segmentLength = file.getDuration();
                    long segmentEnd = segmentBegin + segmentLength;
                    // tolerance around the segment bounds once playback is past the first two seconds
                    long slop = ClassTime2Util.getInstance().classPlayGreater2000() ? 1000 : 0;
                    if (segmentBegin - slop <= classPlayTime && classPlayTime <= segmentEnd + slop) {
                        return file;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Matches against the class position from ClassTime2Util; only users with role 0 or 2 can
     * match, and the first file with start <= position <= start+duration is returned as a local
     * file from OfflineCacheManager. Returns null when init has not set a context or after reset
     * has emptied roomId.
     */
    public File getRecordFile(String id, long classPlayTime) {
        if (StringUtils2.isEmpty(id) || this.context == null || StringUtils2.isEmpty(this.roomId)) {
            return null;
        }
        for (UserFileBean user : OfflineCacheManager.getInstance().getMaterial(this.roomId, this.materialId).getList()) {
            if (user.getUserId().equals(id)) {
                for (FileBean file : user.getList()) {
                    long start = file.getStart();
                    long length = file.getDuration();
                    long end = start + length;
                    boolean matches = false;
                    long playbackBase = ClassTime2Util.getInstance().getClassPosition();
                    if (user.getRole() == 0) {
                        if (start <= playbackBase) {
                            matches = true;
                        }
                    } else if (user.getRole() == 2 && start <= playbackBase) {
                        matches = true;
                    }
                    if (matches && playbackBase <= end) {
                        return OfflineCacheManager.getInstance().getLocalFile(this.context, file, this.roomId);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Lookup only; never binds a free window to the id.
     */
    public VideoItem findWindowById(String id) {
        return findWindow(id, false);
    }

    /**
     * Returns the window already bound to this peer id; otherwise, when addIfMissing is set and
     * the stream is registered, takes the first unbound window. id must not be null, since
     * id.equals is called on it.
     */
    public VideoItem findWindow(String id, boolean addIfMissing) {
        if (StringUtils2.isEmpty(this.videoWindows)) {
            return null;
        }
        for (VideoItem window : this.videoWindows) {
            if (window != null && window.itemInfo != null && id.equals(window.itemInfo.getPeerId())) {
                if (addIfMissing) {
                    notifyChanged();
                }
                return window;
            }
        }
        if (addIfMissing) {
            GiftState giftState = getStream(id);
            if (giftState == null) {
                return null;
            }
            // The first unbound window is returned even when its role differs from the stream's
            // role; it is only bound when the two are equal.
            for (VideoItem window : this.videoWindows) {
                if (window != null && window.itemInfo == null) {
                    if (giftState.getRole() == window.role) {
                        window.itemInfo = this.streamsById.get(id);
                        // Teacher windows show the stream nickname and hide the gift area.
                        if (giftState.getRole() == 0) {
                            window.nameText.setText(giftState.getNickname());
                            window.giftParent.setVisibility(View.GONE);
                        }
                    }
                    notifyChanged();
                    return window;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Drift correction for a window already playing its file: for each segment of its peer
     * containing classPlayTime, seeks to classPlayTime - start when the player is more than 1000
     * ms away. E.g. start 10000, time 14500, position 3000: offset 4500, gap 1500, so
     * seekTo(4500); at position 4000 the gap is 500 and nothing moves.
     */
    public void seekWindow(final VideoItem window, long classPlayTime) {
        if (window == null || window.itemInfo == null) {
            return;
        }
        for (UserFileBean user : OfflineCacheManager.getInstance().getMaterial(this.roomId, this.materialId).getList()) {
            if (user.getUserId().equals(window.itemInfo.getPeerId())) {
                for (FileBean file : user.getList()) {
                    long mainSegmentBegin = file.getStart();
                    long mainSegmentLength = file.getDuration();
                    long mainSegmentEnd = mainSegmentBegin + mainSegmentLength;

                    if (mainSegmentBegin <= classPlayTime && classPlayTime <= mainSegmentEnd) {
                        long offset = classPlayTime - mainSegmentBegin;
                        boolean needUpdate = Math.abs(offset - window.player.getPosition()) > 1000;
                        if (needUpdate) {
                            int playerType = TKRoomUtil.getInstance().getOfflinePlayerType();
                            // A player type of 1 resumes a stopped player before the seek, so the
                            // seek lands on a running player.
                            if (playerType == 1 && !window.player.isPlaying()) {
                                window.player.start();
                            }
                            window.player.seekTo(offset);
                        }
                        // Resets the player for its role and resyncs through updateWindowPlayback,
                        // which may call back into seekWindow when the player stays on the same
                        // URL.
                        if (isWindowPlaying(window)) {
                            window.resetPlayer(window.role);
                            updateWindowPlayback(window, classPlayTime);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first stream with role 0. HashMap order is unspecified, so with several
     * such streams the one returned is arbitrary. This throws if no stream was ever added.
     */
    public GiftState getTeacherStream() {
        for (String key : this.streamsById.keySet()) {
            if (this.streamsById.get(key).getRole() == 0) {
                return this.streamsById.get(key);
            }
        }
        return null;
    }

    private VideoWindowManager() {
    }

    /**
     * Offline player type 2 always counts as not playing, so seekWindow skips its reset-and-resync
     * step in that mode.
     */
    private boolean isWindowPlaying(VideoItem window) {
        if (window == null || window.itemInfo == null || window.player == null || !window.itemInfo.isStarted()
                || TKRoomUtil.getInstance().getOfflinePlayerType() == 2) {
            return false;
        }
        return window.player.isPlaying();
    }

    /**
     * Only a window already bound to studentId is updated; unknown ids are ignored.
     */
    public void updatePlayback(String studentId, long classPlayTime) {
        VideoItem window = findWindowById(studentId);
        if (window != null) {
            updateWindowPlayback(window, classPlayTime);
        }
    }

    /**
     * Stops, hides and releases every player and detaches its view from studentsLayout before
     * clearing the list, so the next init builds fresh windows. context and materialId are kept;
     * the emptied roomId makes getRecordFile return null until init runs again.
     */
    public void reset() {
        this.isIdle = true;
        if (!StringUtils2.isEmpty(this.streamsById)) {
            this.streamsById.clear();
        }
        if (!StringUtils2.isEmpty(this.videoWindows)) {
            for (VideoItem window : this.videoWindows) {
                window.player.stop();
                window.player.setVisibility(View.GONE);
                window.player.release();
                this.classRoomView.studentsLayout.removeView(window.itemView);
            }
            this.videoWindows.clear();
        }
        this.roomId = "";
        this.materialInfo = null;
        // Lets the next init number its windows from 0.
        this.streamIndex = -1;
    }

    /**
     * Pauses each bound window's player unless all of these hold:
     * ClassroomHelper.currentCoursewareId is non-empty, ExerciseUtil's ingExerciseStart is above
     * 0, the window has role 0, and its player URL equals that id. Only such a teacher window
     * keeps running.
     */
    public void refreshWindows() {
        if (StringUtils2.isEmpty(this.videoWindows)) {
            return;
        }
        for (VideoItem window : this.videoWindows) {
            if (window != null && window.itemInfo != null && (StringUtils2.isEmpty(ClassroomHelper.currentCoursewareId) || ExerciseUtil.getInstance().ingExerciseStart <= 0 || window.role != 0 || !window.player.getUrl().equals(ClassroomHelper.currentCoursewareId))) {
                window.player.pause();
            }
        }
    }

    public GiftState getStream(String id) {
        // Null for an empty id, a map not yet created or an unknown id, so callers need no map
        // checks.
        if (StringUtils2.isEmpty(id) || StringUtils2.isEmpty(this.streamsById) || !this.streamsById.containsKey(id)) {
            return null;
        }
        return this.streamsById.get(id);
    }

    /**
     * Later adds with the same sid replace the earlier stream. A role of 0 also lets the
     * stream claim a free window.
     */
    public void addStream(GiftState stream) {
        if (stream == null || StringUtils2.isEmpty(stream.getPeerId())) {
            return;
        }
        if (this.streamsById == null) {
            this.streamsById = new HashMap<>();
        }
        // The put must come before findWindow, because findWindow's binding path reads the stream
        // back through getStream and streamsById.
        this.streamsById.put(stream.getPeerId(), stream);
        VideoItem window = findWindow(stream.getPeerId(), stream.getRole() == 0);
        // Rebinding to the new object lets a window bound to an earlier stream with the same peer
        // id see the replacement.
        if (window != null) {
            window.itemInfo = stream;
        }
    }

    /**
     * x and y are fractions of the free whiteboard space: x = 0 puts the window at the
     * whiteboard's left edge, x = 1 flush with its right edge. Without dragging, the stream is
     * marked not started and the item click handler runs instead of a move.
     */
    public void setWindowPosition(String id, float y, float x, boolean isDragging) {
        VideoItem window = findWindowById(id);
        if (window == null || window.itemInfo == null) {
            return;
        }
        if (!isDragging) {
            window.itemInfo.setStarted(false);
            window.onItemClick();
            return;
        }
        int windowWidthSpecial = -1;
        // The first drag marks the stream started and passes a one-seventh width to updateLayout;
        // later drags pass -1 for it.
        if (!window.itemInfo.isStarted()) {
            window.itemInfo.setStarted(true);
            windowWidthSpecial = (int) (this.classRoomView.whiteboardCard.getWidth() / 7.0f);
        }
        // Only negative values are clamped here.
        if (y < 0.0f) {
            y = 0.0f;
        }
        if (x < 0.0f) {
            x = 0.0f;
        }
        int windowWidth = window.itemInfo.isStarted() ? (int) (this.classRoomView.whiteboardCard.getWidth() / 7.0f) : window.viewWidth;
        // Height follows the window's 4:3 ratio. E.g. whiteboard 1400x900 gives a 200x150 window;
        // x = 0.5 gives left 1200 * 0.5 + getWindowLeft() = 600 + left, and y = 0.5 gives top 750
        // * 0.5 = 375 + getWindowTop().
        int left = (int) (((this.classRoomView.whiteboardCard.getWidth() - windowWidth) * x) + getWindowLeft());
        int top = (int) (((this.classRoomView.whiteboardCard.getHeight() - ((windowWidth * 3.0f) / 4.0f)) * y) + getWindowTop());
        window.updateLayout(true, left, top, windowWidthSpecial);
    }

    /**
     * First bound window flagged active, in creation order, so a teacher window comes first when
     * init created one; relayoutWindows sets the flag.
     */
    public VideoItem getActiveWindow() {
        for (VideoItem window : this.videoWindows) {
            if (window != null && window.itemInfo != null && window.active) {
                return window;
            }
        }
        return null;
    }

    /**
     * Matches by role alone, whether or not a stream is bound.
     */
    public VideoItem getScreenShareWindow() {
        for (VideoItem window : this.videoWindows) {
            if (window.role == -1) {
                return window;
            }
        }
        return null;
    }

    /**
     * Returns the role 0 window whether or not a stream is bound to it.
     */
    public VideoItem getTeacherWindow() {
        for (VideoItem window : this.videoWindows) {
            if (window.role == 0) {
                return window;
            }
        }
        return null;
    }

    /**
     * Creates a window and adds its view to studentsLayout; returns without adding once the list
     * holds getStreamNumber() windows. Role -1 windows get index -1 and do not advance
     * streamIndex, so teacher and student windows are numbered 0, 1, 2 in creation order.
     */
    private void addWindow(String streamId, int role) {
        if (this.streamsById == null) {
            this.streamsById = new HashMap<>();
        }
        if (this.videoWindows == null) {
            this.videoWindows = new ArrayList<>();
        }
        if (this.videoWindows.size() >= TKRoomUtil.getInstance().getStreamNumber()) {
            return;
        }
        if (streamId == null) {
            streamId = "";
        }
        int index;
        if (role != -1) {
            index = this.streamIndex + 1;
            this.streamIndex = index;
        } else {
            index = -1;
        }
        VideoItem item = new VideoItem(this.context, streamId, role, index);
        // Each role is anchored to its own placeholder view; the role -1 item also supplies the
        // tag layout.
        if (role == -1) {
            this.classRoomView.setTagLayout(item.zegoParent);
            item.setAnchorView(this.classRoomView.studentPlaceholderLayout);
        } else if (role == 0) {
            item.setAnchorView(this.classRoomView.teacherPlaceholderLayout);
        } else {
            item.setAnchorView(this.classRoomView.studentList);
        }
        this.videoWindows.add(item);
        this.classRoomView.studentsLayout.addView(item.itemView);
        ViewGroup.LayoutParams params = item.itemView.getLayoutParams();
        // Views start at 1x1 px; relayoutWindows later assigns their real size.
        if (params != null) {
            params.width = 1;
            params.height = 1;
        }
    }

    /**
     * Switches the player to uri and positions it. Student windows once classPlayGreater2000 holds
     * just start from the beginning; others seek to 1000 plus classPlayTime - start for the first
     * segment containing the time, e.g. start 20000 and time 23000 seek to 4000. With no such
     * segment, the URL is not set and the player is not started.
     */
    public void seekToSegment(VideoItem window, String uri, long classPlayTime) {
        if (window.role != 2 || !ClassTime2Util.getInstance().classPlayGreater2000()) {
            for (UserFileBean user : OfflineCacheManager.getInstance().getMaterial(this.roomId, this.materialId).getList()) {
                if (user.getUserId().equals(window.itemInfo.getPeerId())) {
                    for (FileBean file : user.getList()) {
                        long mainSegmentBegin = file.getStart();
                        long mainSegmentLength = file.getDuration();
                        long mainSegmentEnd = mainSegmentBegin + mainSegmentLength;
                        if (mainSegmentBegin <= classPlayTime && mainSegmentEnd >= classPlayTime) {
                            long offset = classPlayTime - mainSegmentBegin;
                            window.player.setUrl(uri);
                            window.player.start();
                            window.player.seekTo(1000 + offset);
                            return;
                        }
                    }
                }
            }
            return;
        }
        window.player.setUrl(uri);
        window.player.start();
    }

    /**
     * Negative times are ignored. Every bound window first gets unPlayVideo and unPlayAudio on
     * ServiceRoom, including the session sid window, which is then skipped. Student windows with
     * an unstarted stream are collapsed, and once classPlayGreater2000 holds, student windows are
     * no longer driven from here.
     */
    public void updateAllPlayback(long classPlayTime) {
        if (classPlayTime < 0) {
            return;
        }
        for (VideoItem window : this.videoWindows) {
            if (window.itemInfo == null) {
                continue;
            }
            ServiceRoom.getInstance().unPlayVideo(window.itemInfo.getPeerId());
            ServiceRoom.getInstance().unPlayAudio(window.itemInfo.getPeerId());
            if (window.itemInfo.getPeerId().equals(UserSession.getSid())) {
                continue;
            }
            if (window.role == 2 && !window.itemInfo.isStarted()) {
                window.collapseIfVisible();
            }
            if (window.role == 2 && ClassTime2Util.getInstance().classPlayGreater2000()) {
                continue;
            }
            updateWindowPlayback(window, classPlayTime);
        }
    }

    public void updateWindowPlayback(VideoItem window, long classPlayTime) {
        // Nothing runs unless ClassroomHelper.isSyncing is set; role -1 windows are never driven.
        if (window == null || window.itemInfo == null || !ClassroomHelper.isSyncing || classPlayTime < 0 || window.role == -1) {
            return;
        }
        FileBean file = getSegmentAt(window.itemInfo.getPeerId(), classPlayTime);
        // No segment at this time: a teacher window is hidden, and student windows keep their
        // current state.
        if (file == null) {
            if (window.role == 0) {
                window.itemView.setVisibility(View.GONE);
                window.player.setVisibility(View.GONE);
            }
            return;
        }
        String uri = OfflineCacheManager.getInstance().getLocalFilePath(this.context, file);
        // An empty path means the segment has no local file: the player is stopped and cleared,
        // then the window is hidden or toggled depending on the stream's ended and started flags.
        if (StringUtils2.isEmpty(uri)) {
            window.player.stop();
            window.player.clearView();
            if (window.itemInfo.isEnded()) {
                if (window.itemInfo.isStarted()) {
                    window.player.setVisibility(View.GONE);
                } else if (window.role == 0) {
                    window.itemView.setVisibility(View.GONE);
                    window.player.setVisibility(View.GONE);
                } else {
                    window.onItemClick();
                }
            } else {
                window.onItemClick();
                window.itemView.setVisibility(View.GONE);
                window.player.setVisibility(View.GONE);
            }
            return;
        } else {
            window.setListener(file);
            // Publish state 0 leaves the teacher window's visibility unchanged.
            if (window.role == 0 && window.itemInfo.getPublishState() != 0) {
                if (window.itemInfo.isEnded()) {
                    window.itemView.setVisibility(View.VISIBLE);
                }
                // Publish states 1 and 4 hide the teacher player; other non-zero states show it.
                if (window.itemInfo.getPublishState() == 1 || window.itemInfo.getPublishState() == 4) {
                    window.onItemClick();
                    window.player.setVisibility(View.GONE);
                } else {
                    window.player.setVisibility(View.VISIBLE);
                }
            } else if (window.role == 2) {
                window.collapseIfVisible();
            }
        }
        // A stopped player or a different file needs a full restart through seekToSegment; the
        // same file already playing only needs drift correction.
        if (!window.player.isPlaying() || !uri.equals(window.player.getUrl())) {
            seekToSegment(window, uri, classPlayTime);
        } else {
            seekWindow(window, classPlayTime);
        }
    }

    /**
     * Student windows are sized at once to one seventh of the whiteboard width with a 4:3 height,
     * e.g. 1400 px gives 200x150, and are placed at 0,0 and hidden. Teacher and role -1 windows
     * are posted so their placeholders are measured first, then take the placeholder's in-window
     * position and width. Only role -1 windows end up visible.
     */
    public void relayoutWindows() {
        if (StringUtils2.isEmpty(this.videoWindows)) {
            return;
        }
        for (final VideoItem window : this.videoWindows) {
            if (window.role == 2) {
                // The cast requires studentsLayout to give its children RelativeLayout params.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) window.itemView.getLayoutParams();
                int width = this.classRoomView.whiteboardCard.getWidth() / 7;
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 0;
                window.viewWidth = width;
                layoutParams.width = width;
                layoutParams.height = (width * 3) / 4;
                window.itemView.setLayoutParams(layoutParams);
                window.itemView.setVisibility(View.GONE);
                // Every laid-out window is flagged active, which getActiveWindow reads.
                window.active = true;
            } else if (window.role == 0) {
                this.classRoomView.teacherPlaceholderLayout.post(() -> {
                    int[] pos = new int[2];
                    classRoomView.teacherPlaceholderLayout.getLocationInWindow(pos);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) window.itemView.getLayoutParams();
                    int width = classRoomView.teacherPlaceholderLayout.getWidth();
                    layoutParams.leftMargin = pos[0];
                    layoutParams.topMargin = pos[1];
                    window.viewWidth = width;
                    layoutParams.width = width;
                    layoutParams.height = (width * 3) / 4;
                    window.itemView.setLayoutParams(layoutParams);
                    window.itemView.setVisibility(View.GONE);
                    window.active = true;
                });
            } else if (window.role == -1) {
                this.classRoomView.studentPlaceholderLayout.post(() -> {
                    int[] pos = new int[2];
                    classRoomView.studentPlaceholderLayout.getLocationInWindow(pos);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) window.itemView.getLayoutParams();
                    int width = classRoomView.studentPlaceholderLayout.getWidth();
                    layoutParams.leftMargin = pos[0];
                    layoutParams.topMargin = pos[1];
                    window.viewWidth = width;
                    layoutParams.width = width;
                    layoutParams.height = (width * 3) / 4;
                    window.itemView.setLayoutParams(layoutParams);
                    window.itemView.setVisibility(View.VISIBLE);
                    window.active = true;
                });
            }
        }
    }

    /**
     * Empty ids and ids with no bound window are ignored.
     */
    public void setWindowScale(String id, float scale) {
        if (!StringUtils2.isEmpty(id)) {
            VideoItem window = findWindowById(id);
            if (window != null) {
                applyWindowScale(window, scale);
            }
        }
    }

    /**
     * Whiteboard's left edge relative to the root's screen x, or 0 until the whiteboard has a
     * width. E.g. whiteboard at screen x 300 with root at 100 gives 200.
     */
    public int getWindowLeft() {
        if (this.classRoomView != null && this.classRoomView.whiteboardCard != null && this.classRoomView.whiteboardCard.getWidth() != 0) {
            int[] pos = new int[2];
            this.classRoomView.whiteboardCard.getLocationOnScreen(pos);
            return pos[0] - this.screenLeft;
        }
        return 0;
    }

    /**
     * Unlike the horizontal getters, returns the raw screen y, not a value relative to the root.
     */
    public int getWindowTop() {
        if (this.classRoomView != null && this.classRoomView.whiteboardCard != null && this.classRoomView.whiteboardCard.getHeight() != 0) {
            int[] pos = new int[2];
            this.classRoomView.whiteboardCard.getLocationOnScreen(pos);
            return pos[1];
        }
        return 0;
    }

    /**
     * E.g. whiteboard at screen x 300, 1400 wide, root at 100: 300 + 1400 - 100 = 1600.
     */
    public int getWindowRight() {
        if (this.classRoomView != null && this.classRoomView.whiteboardCard != null && this.classRoomView.whiteboardCard.getWidth() != 0) {
            int[] pos = new int[2];
            this.classRoomView.whiteboardCard.getLocationOnScreen(pos);
            int x = pos[0];
            int width = this.classRoomView.whiteboardCard.getWidth();
            return (x + width) - this.screenLeft;
        }
        return 0;
    }

    /**
     * Raw screen y of the bottom edge, like getWindowTop.
     */
    public int getWindowBottom() {
        if (this.classRoomView != null && this.classRoomView.whiteboardCard != null && this.classRoomView.whiteboardCard.getHeight() != 0) {
            int[] pos = new int[2];
            this.classRoomView.whiteboardCard.getLocationOnScreen(pos);
            int y = pos[1];
            int height = this.classRoomView.whiteboardCard.getHeight();
            return y + height;
        }
        return 0;
    }

    /**
     * 0 while the whiteboard is unmeasured.
     */
    public int getWindowWidth() {
        if (this.classRoomView != null && this.classRoomView.whiteboardCard != null && this.classRoomView.whiteboardCard.getWidth() != 0) {
            return this.classRoomView.whiteboardCard.getWidth();
        }
        return 0;
    }

    /**
     * Scales the base width of one seventh of the whiteboard and caps it so the 4:3 height fits.
     * E.g. 1400x900: scale 2 gives 400 wide; scale 7 gives 1400, whose 1050 height exceeds 900, so
     * the width becomes 900 * 4 / 3 = 1200. Only uncapped widths unpause the stream. Windows with
     * an unstarted stream are ignored, and itemInfo must not be null.
     */
    public void applyWindowScale(VideoItem videoItem, float scale) {
        if (videoItem != null && videoItem.itemInfo.isStarted()) {
            if (scale < 0.0f) {
                scale = 0.0f;
            }
            float windowWidth = this.classRoomView.whiteboardCard.getWidth() / 7.0f * scale;
            // never taller than the whiteboard
            if ((windowWidth * 3.0f) / 4.0f > this.classRoomView.whiteboardCard.getHeight()) {
                // Integer arithmetic truncates, e.g. a height of 901 gives 3604 / 3 = 1201.
                windowWidth = (this.classRoomView.whiteboardCard.getHeight() * 4) / 3;
            } else {
                videoItem.itemInfo.setPaused(false);
            }
            videoItem.updateLayout(true, -1, -1, (int) windowWidth);
        }
    }

    private void notifyChanged() {
    }
}
