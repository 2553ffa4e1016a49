/*
 * Static classroom helpers that call the ClassService backend through ServiceFactory and adjust
 * room views, media and user state. Courseware flows from downloadCourseware into openDocument,
 * which gives the first returned id to the whiteboard session and starts the document download.
 * The shared TKRoomUtil proLoadingDocIng flag is raised on entry and lowered on every failure
 * branch. Exercise loading goes from fetchExercise through fetchExerciseWithRetry and
 * retryExerciseLoad, and ends in applyExercise or the failure callback. reportClassTime sends
 * nothing until callers set lessonEndTimeStamp and needsReport.
 */
package com.zalnotra.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.talmeno.interfaces.IWBStateCallBack;
import com.talmeno.manage.ProLoadingDoc;
import com.talmeno.manage.ServiceRoom;
import com.talmeno.manage.WBSession;
import com.talmeno.offline.OfflineRoomManager;
import com.talmeno.utils.ClassTime2Util;
import com.talmeno.utils.ExerciseUtil;
import com.talmeno.utils.TKRoomUtil;
import com.zalnotra.R;
import com.zalnotra.api.ClassService;
import com.zalnotra.model.CoursewareList;
import com.zalnotra.model.LessonPlaybackInfo;
import com.zalnotra.model.PlaybackProgress;
import com.zalnotra.ui.holders.ClassroomViewHolder;
import com.zalnotra.ui.holders.VideoFrameHolder;
import com.zalnotra.ui.video.ExoView;
import com.velmeren.room.RoomUser;

import java.util.HashMap;

public class ClassroomHelper {

    public static String currentCoursewareId;

    /**
     * Marks a document load as in progress, then requests the courseware list for coursewareId and
     * the current material id. The outcome is handled in the ApiObserver callbacks below.
     */
    public static void downloadCourseware(final Context context, String coursewareId, final IWBStateCallBack callback) {
        TKRoomUtil.getInstance().proLoadingDocIng = true;
        ServiceFactory.getService(ClassService.class).getCourseware(String.valueOf(coursewareId), TKRoomUtil.getInstance().getMaterialId())
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<CoursewareList>() {
                    @Override
                    public void onResult(@Nullable CoursewareList result) {
                        // A null result or an empty list counts as failure: the download UI is
                        // dismissed and the flag cleared. Otherwise only the first entry of the
                        // list is opened.
                        if (result != null && !StringUtils2.isEmpty(result.getCoursewareList())) {
                            openDocument(context, result.getCoursewareList().get(0), callback);
                        } else {
                            callback.hideDownload(false);
                            TKRoomUtil.getInstance().proLoadingDocIng = false;
                        }
                    }

                    // Errors get the same cleanup as an empty result, so the loading flag cannot
                    // stay raised.
                    @Override
                    public void showError(String code, String msg) {
                        callback.hideDownload(false);
                        TKRoomUtil.getInstance().proLoadingDocIng = false;
                    }
                });
    }

    /**
     * Needs a non-null context and a non-empty id. If either is missing, or if the file list
     * update or the download start throws, it calls hideDownload(false) and clears the flag; on
     * success the flag stays set.
     */
    private static void openDocument(final Context context, String coursewareId, IWBStateCallBack callBack) {
        if (context != null && !StringUtils2.isEmpty(coursewareId)) {
            try {
                TKRoomUtil.getInstance().proLoadingDocIng = true;
                // The id is wrapped as a bracketed list, e.g. abc becomes "[abc]".
                WBSession.getInstance().onFileList(String.format("[%s]", coursewareId));
                ProLoadingDoc.getInstance().startDownload(context);
            } catch (Exception e) {
                e.printStackTrace();
                callBack.hideDownload(false);
                TKRoomUtil.getInstance().proLoadingDocIng = false;
            }
        } else {
            callBack.hideDownload(false);
            TKRoomUtil.getInstance().proLoadingDocIng = false;
        }
    }

    /**
     * Puts the tag layout where the holder's video container was, at the same child index and with
     * the same layout params, then records it as the holder's new container. It returns early when
     * offline, when either layout or the tag layout's parent is missing, or when the container is
     * tagged "zego".
     */
    public static void swapVideoView(VideoFrameHolder videoFrameHolder, ClassroomViewHolder viewHolder) {
        if (TKRoomUtil.getInstance().isOfflineOn() || videoFrameHolder == null ||
                viewHolder.getTagLayout() == null || viewHolder.getTagLayout().getParent() == null) return;

        RelativeLayout video = videoFrameHolder.videoContainer;
        if (video == null) return;

        if (video.getTag(R.string.tag_zego) != null) {
            if ("zego".equals(video.getTag(R.string.tag_zego))) {
                return;
            }
        }

        // A view that already has a parent cannot be added elsewhere, so it is detached first.
        if (viewHolder.getTagLayout().getParent() != null) {
            ((ViewGroup) viewHolder.getTagLayout().getParent()).removeView(viewHolder.getTagLayout());
        }
        viewHolder.getTagLayout().setLayoutParams(video.getLayoutParams());
        ViewGroup parent = (ViewGroup) video.getParent();
        if (parent != null) {
            // Matching by identity keeps the container's index. After the swap that slot holds the
            // tag layout, so at most one match occurs.
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) == video) {
                    parent.removeView(video);
                    parent.addView(viewHolder.getTagLayout(), i);
                    videoFrameHolder.videoContainer = viewHolder.getTagLayout();
                }
            }
        }
    }

    /**
     * Sends the user id, the student id, the lesson id and a fixed 0. The returned playback info
     * is ignored.
     */
    @SuppressLint("CheckResult")
    public static void reportLessonToAi(){
        ServiceFactory.getService(ClassService.class).reportLessonToAi(UserSession.getUid(), UserSession.getStuId()
                , TKRoomUtil.getInstance().getLessonIdToAI(), 0)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<LessonPlaybackInfo>() {
                    @Override
                    public void onResult(@Nullable LessonPlaybackInfo result) {

                    }

                    @Override
                    public void hideLoading() {

                    }
                });
    }

    public static void uploadLessonMaterial(){
        ServiceFactory.getService(ClassService.class).uploadLessonMaterial(TKRoomUtil.getInstance().getLessonIdToAI(),UserSession.getStuId()
                ,TKRoomUtil.getInstance().getMaterialId())
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<String>() {
                    @Override
                    public void onResult(@Nullable String result) {

                    }

                    @Override
                    public void showError(String code, String msg) {

                    }
                });
    }

    /**
     * Requests playback progress for the current lesson and material. A null result or any error
     * goes to retryExerciseLoad with the unchanged count; a non-null result goes to applyExercise.
     */
    public static void fetchExerciseWithRetry(int retryCount, Runnable runnableSuccess,Runnable runnableFail) {
        ServiceFactory.getService(ClassService.class).getPlaybackProgress(UserSession.getUid(), UserSession.getStuId(),
                String.valueOf(TKRoomUtil.getInstance().getLessonIdToAI()), TKRoomUtil.getInstance().getMaterialId())
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<PlaybackProgress>() {
                    @Override
                    public void onResult(@Nullable PlaybackProgress result) {
                        if(result == null){
                            retryExerciseLoad(retryCount, runnableSuccess,runnableFail);
                        }else {
                            applyExercise(retryCount,result, runnableSuccess,runnableFail);
                        }
                    }

                    @Override
                    public void showError(String code, String msg) {
                        retryExerciseLoad(retryCount, runnableSuccess,runnableFail);
                    }
                });
    }

    /**
     * Retries at once, with no delay, while retryCount is at most 10. Starting from 1, attempts
     * run with counts 1 to 11, so at most 11 requests are sent. When attempt 11 fails, 11 > 10 and
     * runnableFail runs if it is non-null.
     */
    private static void retryExerciseLoad(int retryCount, Runnable runnableSuccess, Runnable runnableFail) {
        if (retryCount <= 10) {
            int nextRetryCount = retryCount + 1;
            fetchExerciseWithRetry(nextRetryCount, runnableSuccess,runnableFail);
        }else {
            if (runnableFail != null) {
                runnableFail.run();
            }
        }
    }

    public static boolean isSyncing = false;

    /**
     * For role 3 the state is reduced before it is sent. When offline and the user has role 0, it
     * is forced to mute-all and also written to the local user object. Otherwise video is
     * stripped: video-only becomes mute-all, both becomes audio-only, and other states pass
     * unchanged. Other roles send publishState as given.
     */
    public static void updatePublishState(String peerId, int publishState, int role) {
        if (role == 3) {
            if (TKRoomUtil.getInstance().isOfflineOn() && ServiceRoom.getInstance().getUser(peerId).role == 0) {
                publishState = RoomUser.PUBLISH_STATE_MUTE_ALL;
                ServiceRoom.getInstance().getUser(peerId).publishState = publishState;
            } else {
                if (publishState == RoomUser.PUBLISH_STATE_VIDEOONLY) {
                    publishState = RoomUser.PUBLISH_STATE_MUTE_ALL;
                }
                if (publishState == RoomUser.PUBLISH_STATE_BOTH) {
                    publishState = RoomUser.PUBLISH_STATE_AUDIOONLY;
                }
            }
        }

        ServiceRoom.getInstance().changeUserProperty(peerId, "__all", "publishstate", publishState);
    }


    /**
     * Sets the exercise data before initTotalList runs, then runs onSuccess. A null progress is
     * sent back into the retry path.
     */
    private static void applyExercise(int retryCount,PlaybackProgress progress, Runnable onSuccess,Runnable onFail) {
        if(progress == null){
            retryExerciseLoad(retryCount,onSuccess,onFail);
            return;
        }
        ExerciseUtil.getInstance().setExercise(progress.getExerciseData());
        ClassTime2Util.getInstance().initTotalList();
        if (onSuccess != null) {
            onSuccess.run();
        }
    }

    /**
     * Uses two volume scales. For role 3 on the current session's own frame, the bands are 2.7,
     * 8.2 and 30 (e.g. 5 gives tk_icon_voice_1), and a negative volume keeps the cached icon. For
     * every other frame the bands are 30, 6000 and 20000 (e.g. 12000 gives tk_icon_voice_2), and a
     * negative volume shows the closed icon.
     */
    public static void updateVoiceIcon(VideoFrameHolder videoFrameHolder, double volume, int role) {
        if (videoFrameHolder == null) return;
        int icon = 0;
        if (role == 3 && videoFrameHolder.userTag.equals(UserSession.getSid())) {
            // A Boolean false tag on micImage leaves the icon untouched.
            if (videoFrameHolder.micImage.getTag() != null && videoFrameHolder.micImage.getTag() instanceof Boolean && !(Boolean) videoFrameHolder.micImage.getTag()) {
                return;
            }

            // Audio counts as on if it is published or the mic is enabled. If neither holds, the
            // closed icon is shown whatever the volume.
            boolean audioOn = videoFrameHolder.audioPublished || videoFrameHolder.micEnabled;

            if (audioOn) {
                if (volume < 0) {
                    icon = videoFrameHolder.voiceIconRes;
                } else if (volume <= 2.7) {
                    icon = R.drawable.tk_icon_voice_0;
                } else if (volume < 8.2) {
                    icon = R.drawable.tk_icon_voice_1;
                } else if (volume < 30) {
                    icon = R.drawable.tk_icon_voice_2;
                } else {
                    icon = R.drawable.tk_icon_voice_3;
                }
            } else {
                icon = R.drawable.tk_icon_voice_close;
            }
        } else {
            if (volume < 0) {
                icon = R.drawable.tk_icon_voice_close;
            } else if (volume <= 30) {
                icon = R.drawable.tk_icon_voice_0;
            } else if (volume < 6000) {
                icon = R.drawable.tk_icon_voice_1;
            } else if (volume < 20000) {
                icon = R.drawable.tk_icon_voice_2;
            } else {
                icon = R.drawable.tk_icon_voice_3;
            }
        }

        // Role 3 caches the icon in voiceIconRes and posts setImageResource to micImage's thread
        // only when the icon changes. Other roles set the icon directly on the calling thread,
        // every time.
        if (role == 3) {
            if (videoFrameHolder.voiceIconRes != icon) {
                videoFrameHolder.voiceIconRes = icon;
                final int newIcon = icon;
                videoFrameHolder.micImage.post(() -> videoFrameHolder.micImage.setImageResource(newIcon));
            }
        } else {
            videoFrameHolder.micImage.setImageResource(icon);
        }
    }

    /**
     * Sends at most once each time needsReport is set. The flag is cleared before the timestamps
     * are checked, so a non-positive timestamp drops the report rather than deferring it. The
     * duration is end minus start, e.g. 900000 - 300000 = 600000, in the timestamps' shared unit,
     * and the response is ignored.
     */
    public static void reportClassTime(){
        if (!needsReport) {
           return;
        }
        needsReport = false;
        if (ClassTime2Util.getInstance().classStartTimeStamp > 0
                && lessonEndTimeStamp > 0) {
            ServiceFactory.getService(ClassService.class)
                    .reportClassTime(TKRoomUtil.getInstance().getLessonIdToAI(), UserSession.getStuId(),
                            lessonEndTimeStamp - ClassTime2Util.getInstance().classStartTimeStamp, TKRoomUtil.getInstance().getMaterialId())
                    .compose(ResponseTransformer.responseTransformer())
                    .subscribeWith(new ApiObserver<String>() {
                        @Override
                        public void onResult(@Nullable String result) {

                        }

                        @Override
                        public void showError(String code, String msg) {

                        }
                    });
        }
    }

    public static long lessonEndTimeStamp = 0L;
    public static boolean needsReport = false;

    /**
     * While the cartoon player is idle and the offline list is non-empty, it picks the first entry
     * in list order whose ts is at or after the class position and switches to its url if that url
     * differs. For entries ts 100 urlA and ts 200 urlB at position 150, it picks urlB. A position
     * of 0, or one past every ts, changes nothing.
     */
    public static void syncMediaUrl(ClassroomViewHolder viewHolder) {
        if (viewHolder != null
                && viewHolder.cartoonPlayer != null
                && !viewHolder.cartoonPlayer.isPlay()
                && !StringUtils2.isEmpty(OfflineRoomManager.getInstance().mediaurls)) {
            long systemTimeStamp = ClassTime2Util.getInstance().getClassPositionTimeStamp();
            if (systemTimeStamp == 0) {
                return;
            }
            for (HashMap item :
                    OfflineRoomManager.getInstance().mediaurls) {
                // Each entry needs a Long "ts" and a String "url". Other types throw
                // ClassCastException, and a missing ts or url throws NullPointerException.
                long ts = (long) item.get("ts");
                String url = (String) item.get("url");
                if (systemTimeStamp <= ts) {
                    if (!url.equals(viewHolder.cartoonPlayer.getUrl())) {
                        viewHolder.cartoonPlayer.setUrl(url);
                    }
                    break;
                }
            }
        }
    }

    public static void fetchExercise(Runnable onSuccess,Runnable onFail) {
        fetchExerciseWithRetry(1, onSuccess,onFail);
    }
}
