/*
 * Builds a LessonState snapshot of the current classroom: offline flag, seek times, ringer and
 * volume, the feature-switch string, per-window peer states, and the running animation, quiz and
 * exercise. buildState is the only public entry. It creates the state, then calls each fill helper
 * in turn, and each helper writes one part of it. The helpers read shared singletons (TKRoomUtil,
 * ClassTime2Util, VideoWindowManager, ExerciseUtil, FuncSwitch, ClassExceptionReporter) and the
 * views in the ClassroomViewHolder, so the result reflects whatever those hold at call time.
 */
package com.zalnotra.tools;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.zenvomex.corelib.util.FuncSwitch;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.state.LessonState;
import com.zenvomex.rcmpt.base.UserSession;
import com.talmeno.utils.ClassTime2Util;
import com.talmeno.utils.ExerciseUtil;
import com.talmeno.utils.TKRoomUtil;
import com.zalnotra.model.FileBean;
import com.zalnotra.model.GiftState;
import com.zalnotra.tools.errorreport.ClassExceptionReporter;
import com.zalnotra.ui.holders.ClassroomViewHolder;
import com.zalnotra.ui.video.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClassStateBuilder {
    /**
     * 构造当前堂堂状态
     * @param context 上下文
     * @param timeStart 上课时间戳
     * @param holder 教室UI
     * @return 堂堂状态
     */
    public static LessonState buildState(Context context, long timeStart, ClassroomViewHolder holder){
        LessonState state = new LessonState();
        // The offline flag is stored as an int, 1 when offline mode is on and 0 otherwise.
        state.setIsOffline(TKRoomUtil.getInstance().isOfflineOn() ?1:0);
        state.setSeekTime(ClassTime2Util.getInstance().seekTimeToData);
        state.setSeekTimeAi(ClassTime2Util.getInstance().getSeekTimeAI());
        fillAudioState(context, state);
        state.setFuncSwitch(FuncSwitch.getInstance().toSwitchString());
        // This gets null, not an empty list, unless offline mode is on and at least one video
        // window exists.
        state.setUserState(buildUserStates(timeStart));
        fillAnimation(state, holder);
        fillQuestion(state, holder);
        fillExercise(state);
        return state;
    }

    /**
     * Records the cartoon player's animation only when its tag is a String id and its status is
     * non-empty; otherwise it clears anim to null. A null holder or player leaves anim untouched.
     */
    private static void fillAnimation(LessonState state, ClassroomViewHolder holder) {
        if (state == null || holder == null || holder.cartoonPlayer == null) {
            return;
        }
        Object tag = holder.cartoonPlayer.getTag();
        // A null tag also fails instanceof, so the null check only makes the case explicit.
        if (tag == null || !(tag instanceof String)) {
            state.setAnim(null);
            return;
        }
        String animId = (String) tag;
        if (animId == null) {
            state.setAnim(null);
            return;
        }
        String status = holder.cartoonPlayer.getExoStatus();
        // An empty status means nothing is playing worth reporting, so the animation is cleared.
        if (StringUtils2.isEmpty(status)) {
            state.setAnim(null);
            return;
        }
        LessonState.AnimInfo anim = new LessonState.AnimInfo();
        anim.setStatus(status);
        anim.setAid(animId);
        anim.setPos(holder.cartoonPlayer.getPosition());
        state.setAnim(anim);
    }

    /**
     * 填充声音状态
     * @param context 上下文
     * @param state 堂堂状态
     */
    private static void fillAudioState(Context context, LessonState state) {
        if (state == null) {
            return;
        }
        // The application context is used so the system audio service does not depend on the
        // caller's context.
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        // Both silent and vibrate ringer modes count as silent (1); only normal mode gives 0.
        if (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            state.setSilentMode(1);
        } else {
            state.setSilentMode(0);
        }
        float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Volume is a fraction of the music stream's maximum, for example 6 of 15 gives 0.4. The
        // float casts avoid integer division, which would give 0 below the maximum.
        state.setVolumeLevel((float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume);
    }

    /**
     * 生成用户状态
     * @param timeStart 上课的时间戳
     * @return 用户状态
     */
    private static List<LessonState.PeerState> buildUserStates(long timeStart){
        List<LessonState.PeerState> list = null;
        if (TKRoomUtil.getInstance().isOfflineOn() && !StringUtils2.isEmpty(VideoWindowManager.getInstance().videoWindows)) {
            list = new ArrayList();
            for (VideoItem item : VideoWindowManager.getInstance().videoWindows) {
                // Windows with role 2 are never reported.
                if (item.role == 2) {
                    continue;
                }
                GiftState giftState = item.itemInfo;
                if (giftState == null) {
                    continue;
                }
                // Role 0 windows are reported only after their GiftState says they have ended.
                if (item.role == 0 && !giftState.isEnded()) {
                    continue;
                }
                LessonState.PeerState peer = new LessonState.PeerState();
                // Index -1 is the local student's own window and takes its id from the session
                // instead of the peer id.
                if (item.role == -1) {
                    peer.setPeerId(UserSession.getStuId());
                } else {
                    peer.setPeerId(item.itemInfo.getPeerId());
                }
                // Role, publish state and drag flag (1 when started) come straight from the
                // window's GiftState.
                peer.setRole(giftState.getRole());
                peer.setPublishstate(giftState.getPublishState());
                peer.setIsDrag(giftState.isStarted()?1:0);
                // The position lookup finds the window again by peer id, so it may read a
                // different VideoItem than the one being iterated.
                fillVideoPosition(giftState.getPeerId(), peer);
                // Three cases. A remote window with a player and peer id reports the player's
                // state and is shown only if both item and player are visible. The local window
                // (-1) reports the exception summary and checks zegoParent instead. All others
                // count as stopped and hidden.
                if (item.player != null &&!StringUtils2.isEmpty(item.itemInfo.getPeerId()) && item.role != -1) {
                    peer.setPlayerStatus(item.player.getPlayState());
                    if (item.itemView.getVisibility() == View.VISIBLE && item.player.getVisibility() == View.VISIBLE) {
                        peer.setPlayerShownStatus(1);
                    } else {
                        peer.setPlayerShownStatus(0);
                    }
                } else if(item.role == -1) {
                    peer.setPlayerStatus(ClassExceptionReporter.getInstance().buildSummary());
                    if (item.itemView.getVisibility() == View.VISIBLE && item.zegoParent.getVisibility() == View.VISIBLE) {
                        peer.setPlayerShownStatus(1);
                    } else {
                        peer.setPlayerShownStatus(0);
                    }
                }else {
                    peer.setPlayerStatus("stopped");
                    peer.setPlayerShownStatus(0);
                }
                fillVideoFile(item, peer, timeStart);
                list.add(peer);
            }
        }
        return list;
    }

    /**
     * Only the file name and byte length are reported, not the path. The local window and any
     * missing recording both get an empty name and length 0.
     */
    private static void fillVideoFile(VideoItem item, LessonState.PeerState peer, long timeStart) {
        if (item.role == -1) {
            peer.setVideoFile("");
            peer.setVideoFileLength(0L);
            return;
        }
        // The recording is found by peer id together with the class start timestamp.
        File target = VideoWindowManager.getInstance().getRecordFile(item.itemInfo.getPeerId(), timeStart);
        if (target != null && target.exists()) {
            peer.setVideoFile(target.getName());
            peer.setVideoFileLength(target.length());
        } else {
            peer.setVideoFile("");
            peer.setVideoFileLength(0L);
        }
    }

    /**
     * Start and position stay at -1 when no window matches the id or nothing is playing. Otherwise
     * they take the start from the FileBean and the player's current position.
     */
    private static void fillVideoPosition(String giftId, LessonState.PeerState peer) {
        long start = -1;
        long position = -1;
        VideoItem item = VideoWindowManager.getInstance().findWindowById(giftId);
        if (item != null) {
            FileBean listener = item.getListenerIfPlaying();
            if (listener != null) {
                start = listener.getStart();
                position = item.player.getPosition();
            }
        }
        peer.setVideoStart(start);
        peer.setVideoPosition(position);
    }

    private static void fillQuestion(LessonState state, ClassroomViewHolder holder) {
        if (state == null || holder == null) {
            return;
        }
        // Only the quiz id is captured; no popup or an empty id clears the question.
        if (holder.popupHolder == null || StringUtils2.isEmpty(holder.popupHolder.quizId)) {
            state.setQuestion(null);
            return;
        }
        LessonState.QuestionInfo questionInfo = new LessonState.QuestionInfo();
        questionInfo.setQid(holder.popupHolder.quizId);
        state.setQuestion(questionInfo);
    }

    private static void fillExercise(LessonState state) {

        // The exercise index, id and type come from the exercise ExerciseUtil marks as in
        // progress; with none, exec is set to null.
        if (state != null && ExerciseUtil.getInstance().ingExercise != null) {
            LessonState.ExecInfo execInfo = new LessonState.ExecInfo();
            execInfo.setEidx(ExerciseUtil.getInstance().exeIndex);
            execInfo.setEid(ExerciseUtil.getInstance().ingExercise.getExerciseId());
            execInfo.setEtype(ExerciseUtil.getInstance().ingExercise.getExerciseType());
            state.setExec(execInfo);
            return;
        }
        state.setExec(null);

    }

}
