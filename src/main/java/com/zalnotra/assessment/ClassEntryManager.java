/*
 * Runs a lesson entry from one shared instance. A caller attaches the current activity, usually
 * with the lesson, then starts one of several paths. Each path ends with ClassLauncher opening a
 * live room, an AI playback room or a replay. The AI path requests playback info and checks it,
 * asks for camera and microphone permission through dialogs when needed, loads the lesson's
 * timing, offline, stream, gift and tracking state into ClassTime2Util, TKRoomUtil, GiftUtil and
 * TrackParams, then launches. The live path fetches room info, runs the same permission step and
 * launches with the room credentials. Every path reads the attached activity and lesson, so
 * attachWithLesson must come before any entry call, and loadStage and enterStep record which path
 * and step the last entry reached.
 */
package com.zalnotra.assessment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.Nullable;

import com.zenvomex.corelib.config.GestureMenu;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.EnvConfig;
import com.zenvomex.corelib.util.FuncSwitch;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.ToastUtils2;
import com.zenvomex.corelib.view.LongTextDialog;
import com.zenvomex.corelib.view.MessageDialog;
import com.zenvomex.rcmpt.AppConfig;
import com.zenvomex.rcmpt.analytics.SensorsAnalytics;
import com.zenvomex.rcmpt.base.BaseActivity;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.util.TrackParams;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.talmeno.bean.AIInfoBean;
import com.talmeno.manage.WBSession;
import com.talmeno.utils.ClassTime2Util;
import com.talmeno.utils.ExerciseUtil;
import com.talmeno.utils.GiftUtil;
import com.talmeno.utils.TKRoomUtil;
import com.zalnotra.api.ClassService;
import com.zalnotra.launch.ClassLauncher;
import com.zalnotra.model.ClassRoomBean;
import com.zalnotra.model.LessonInfo;
import com.zalnotra.model.LessonPlaybackInfo;
import com.zalnotra.model.PlaybackList;
import com.zalnotra.tools.OfflineCacheManager;
import com.zalnotra.tools.prepare.ClassPreparer;
import com.zalnotra.ui.ClassRefreshActivity;
import com.zalnotra.ui.ClassReviewActivity;
import com.zalnotra.ui.ClassTransitActivity;
import app.logupload.LogManager;
import com.google.gson.JsonSyntaxException;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上课入口流程管理类
 */
public class ClassEntryManager {

    /**
     * Static, so any class can read how far the latest entry got. Only the AI playback path writes
     * it: 1 when the request is sent, 2 when the permission prompt shows and 3 when room entry
     * begins. It keeps its last value between entries.
     */
    public static int enterStep; // 进入步骤：1 请求进入接口 2 申请权限 3 开始进入

    /**
     * The singleton holds this reference until the next attach call replaces it, so every dialog,
     * toast and launch uses the most recently attached activity.
     */
    private Activity activity;
    private ClassService api;
    /**
     * Stored by startPlaybackReview so that reloadPlayback can replay the same address; it is null
     * until that method runs.
     */
    private String playbackPath; // 回放地址
    /**
     * Only attachWithLesson sets this. attachActivity leaves the previous lesson in place, and
     * most entry paths use the lesson without a null check.
     */
    private LessonInfo lesson;
    /**
     * Static, and set at the start of each entry path: 3 in startEnter, 1 in beginRoomEntry, 2 in
     * the replay paths. It stays 0 until one of them runs, and getStage reports it.
     */
    private static int loadStage; // 0 未进入 1 直播 2 回放 3 AI 课

    //region ------------------------------------------------ 单例 ------------------------------------------------

    private ClassEntryManager() {
    }

    public static ClassEntryManager getInstance() {
        // The JVM loads the holder class and builds the instance on the first call, so all callers
        // share one object.
        return InstanceHolder.instance;
    }

    /**
     * 静态对象持有单例实例
     */
    private static class InstanceHolder {
        /**
         * The lint suppression is needed because a statically reachable object keeps a reference
         * to an Activity.
         */
        @SuppressLint("StaticFieldLeak")
        private static final ClassEntryManager instance = new ClassEntryManager();
    }

    //endregion

    //region ------------------------------------------------ 进入入口 ------------------------------------------------

    /**
     * 关联 Activity
     */
    public ClassEntryManager attachActivity(Activity activity) {
        this.activity = activity;
        initApi();
        // Returns this so that an entry call can be chained onto the attach.
        return this;
    }

    /**
     * 关联 Activity 与 Lesson
     */
    public ClassEntryManager attachWithLesson(Activity activity, LessonInfo lesson) {
        this.activity = activity;
        this.lesson = lesson;
        initApi();
        return this;
    }

    /**
     * 初始化 service api
     */
    private void initApi() {
        // The service is fetched again on every attach, so no entry method can run before some
        // attach call has set api.
        api = ServiceFactory.getService(ClassService.class);
    }

    /**
     * 开始进入课堂流程
     */
    public void startEnter() {
        // Marks the AI playback path before the request is sent, so getStage reports 3 while the
        // request is pending.
        loadStage = 3;
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
        }
        try {
            // Preparation runs before the request. A JsonSyntaxException from either call lands in
            // the catch below, and no request callback follows.
            ClassPreparer.getInstance().prepare();
            requestClassEnter();
        } catch (JsonSyntaxException e) {
            ToastUtils2.show(activity, "数据异常，请稍后再试");
            // A BaseActivity only has its loading hidden. Because of the else-if, a
            // ClassRefreshActivity is closed only when it is not also a BaseActivity.
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).dismissLoading();
            } else if (activity instanceof ClassRefreshActivity) {
                activity.finish();
            }
        }
    }

    /**
     * 请求进入课堂
     */
    @SuppressLint("CheckResult")
    private void requestClassEnter() {
        enterStep = 1;
        // The lesson id must be a decimal string, since it is parsed to int here; the trailing 0
        // goes to the service unchanged.
        api.getLessonPlaybackInfo(UserSession.getUid(), UserSession.getStuId(), Integer.parseInt(lesson.getLessonId()), 0)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<LessonPlaybackInfo>() {
                    @Override
                    public void onResult(@Nullable LessonPlaybackInfo lessonPlaybackInfo) {
                        if (null != lessonPlaybackInfo) {
                            // The lesson counts as over when the two seek positions together reach
                            // the duration. For example, seekTime 1200 plus seekTimeAi 1800
                            // against a duration of 3000 gives 3000 >= 3000, so entry stops with
                            // the ended message.
                            if (lessonPlaybackInfo.getSeekTime() + lessonPlaybackInfo.getSeekTimeAi() >= lessonPlaybackInfo.getDuration()) {
                                showEnterError("本次课程已结束");
                                return;
                            } else {
                                ClassTime2Util.getInstance().clickGoToClassTimeStamp = System.currentTimeMillis();
                            }
                            // The material id has to be stored before entry, because
                            // enterPlaybackRoom later uses it for the offline room URL lookup and
                            // the launch.
                            TKRoomUtil.getInstance().setMaterialId(lessonPlaybackInfo.getMaterialId());

                            AIInfoBean aiInfoBean = TKRoomUtil.getInstance().getAiInfo();
                            // Entry continues only when the lesson is AI-bound (flag 1) and
                            // TKRoomUtil holds a non-empty AI info list. Otherwise an error shows
                            // and loading is hidden.
                            if (lesson.getIsAiBind() != 1 || StringUtils2.isEmpty(TKRoomUtil.getInstance().aiInfoList)) {
                                showEnterError("该节课还在准备中，过程中出现一点小问题，请让爸爸妈妈联系下班主任吧");
                                if (activity instanceof BaseActivity) {
                                    ((BaseActivity) activity).dismissLoading();
                                }
                            } else {
                                // This check is what lets enterPlaybackRoom read the first
                                // playback URL of the AI info without its own guard.
                                if (aiInfoBean == null || StringUtils2.isEmpty(aiInfoBean.getPlaybackUrlList())) {
                                    showEnterError("该节课还在准备中，过程中出现一点小问题，请让爸爸妈妈联系下班主任吧");
                                    if (activity instanceof BaseActivity) {
                                        ((BaseActivity) activity).dismissLoading();
                                    }
                                } else {
                                    TKRoomUtil.getInstance().setLessonIdToAIInfo(Integer.parseInt(aiInfoBean.getLessonId()));
                                    ExerciseUtil.getInstance().setExercise(lessonPlaybackInfo.getExerciseData());
                                    ClassTime2Util.getInstance().transitionList = lessonPlaybackInfo.getTransitionFragment();

                                    // The permission step may only show a dialog and return.
                                    // Tracking info is still filled and the class-begin event sent
                                    // right after it in both cases.
                                    enterPlaybackWithPermission(lessonPlaybackInfo);
                                    fillCourseInfo(3, aiInfoBean); // 注入用户打点信息
                                    reportClassBegin();
                                }
                            }
                        } else {
                            showEnterError("数据异常，请稍后再试");
                        }
                    }

                    @Override
                    public void showError(String b, String b2) {
                        // Any non-empty server message is shown, whatever the code; only an empty
                        // message falls back to the generic error text.
                        if (("1".equals(b) || "20001".equals(b)) && !StringUtils2.isEmpty(b2)) {
                            showEnterError(b2);
                        } else if (!StringUtils2.isEmpty(b2)) {
                            showEnterError(b2);
                        } else {
                            showEnterError("数据异常，请稍后再试");
                        }
                        // After the error is shown, a ClassRefreshActivity is closed; other
                        // activities stay open.
                        if (activity instanceof ClassRefreshActivity) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void hideLoading() {
                        // Extends the observer's hook so that it also hides the attached
                        // activity's loading indicator.
                        super.hideLoading();
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).dismissLoading();
                        }
                    }
                });
    }

    /**
     * 请求直播房间信息
     */
    @SuppressLint("CheckResult")
    private void requestRoomInfo() {
        // Fetches the live room for the attached student and lesson. A null room result stops the
        // flow with no message.
        api.getRoomInfo(UserSession.getStuId(), lesson.getLessonId())
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<ClassRoomBean>() {
                    @Override
                    public void onResult(@Nullable ClassRoomBean classRoomBean) {
                        if (classRoomBean != null) {
                            checkPermissionAndEnter(classRoomBean);
                        }
                    }

                    @Override
                    public void showError(String s, String s1) {
                        // The base error handling runs first. Then the activity's loading is
                        // hidden, or a ClassRefreshActivity is closed.
                        super.showError(s, s1);
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).dismissLoading();
                        } else if (activity instanceof ClassRefreshActivity) {
                            activity.finish();
                        }
                    }
                });
    }

    /**
     * 校验权限并进入
     */
    private void checkPermissionAndEnter(ClassRoomBean roomBean) {
        // This runs from an async callback, and by then the activity may already be finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        boolean hasPermission;
        try {
            // The check is wrapped so that a failure while querying permissions ends entry with a
            // toast instead of propagating.
            hasPermission = AndPermission.hasPermissions(activity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils2.show(activity, "权限异常，进入教室失败");
            return;
        }
        if (hasPermission) {
            enterRoomWithInfo(roomBean);
        } else {
            // 尚未授权，显示提示弹窗
            if (activity != null && !activity.isFinishing()) {
                // Without both permissions the user first sees an explanation. The system request
                // runs only after its single button is tapped.
                MessageDialog messageDialog = new MessageDialog(activity,
                        "权限申请",
                        "为保障宝贝顺利上课，需申请您的麦克风、相机权限（不授权无法进入课堂哦）。",
                        "我知道啦");
                messageDialog.setSingleButtonListener(new MessageDialog.SingleButtonListener() {
                    @Override
                    public void onSingleClick(Dialog dialog) {
                        dialog.dismiss();
                        requestPermissionThenEnter(roomBean);
                    }
                });
                messageDialog.show();
            }
        }
    }

    /**
     * 请求权限
     */
    private void requestPermissionThenEnter(ClassRoomBean roomBean) {
        // Requests camera and microphone together. If granted, the live room is entered with the
        // room info captured here; if denied, the settings prompt is shown.
        PermissionRequest request = AndPermission.with(activity).runtime()
                .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        request.onGranted(permissions -> enterRoomWithInfo(roomBean));
        request.onDenied(permissions -> handlePermissionDenied());
        request.start();
    }

    /**
     * 处理权限被拒绝的情况
     */
    private void handlePermissionDenied() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The single button is handled by a DialogDismissHandler bound to this manager; no room is
        // entered from here.
        new MessageDialog(activity,
                "",
                "未开启麦克风、相机权限无法上课，请开启权限",
                "去开启")
                .setSingleButtonListener(new DialogDismissHandler(this))
                .show();
    }

    /**
     * 进入回放前：校验权限
     */
    private void enterPlaybackWithPermission(LessonPlaybackInfo response) {
        // Same gate as the live path, but it leads to enterPlaybackRoom with the playback info
        // from the request.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        boolean hasPermission = AndPermission.hasPermissions(activity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        if (hasPermission) {
            enterPlaybackRoom(response);
        } else {
            // 尚未授权，显示提示弹窗
            if (activity != null && !activity.isFinishing()) {
                // enterStep becomes 2 only when the prompt is actually needed. When permission is
                // already granted, it goes from 1 straight to 3.
                enterStep = 2;
                MessageDialog messageDialog = new MessageDialog(activity,
                        "权限申请",
                        "为保障宝贝顺利上课，需申请您的麦克风、相机权限（不授权无法进入课堂哦）。",
                        "我知道啦");
                messageDialog.setSingleButtonListener(new MessageDialog.SingleButtonListener() {
                    @Override
                    public void onSingleClick(Dialog dialog) {
                        dialog.dismiss();
                        requestPermissionForPlayback(response);
                    }
                });
                messageDialog.show();
            }
        }
    }

    /**
     * 请求权限（回放程序）
     */
    private void requestPermissionForPlayback(LessonPlaybackInfo response) {
        // On denial this shows the same settings prompt as the live path, but its button uses
        // SecondDialogDismissHandler.
        PermissionRequest request = AndPermission.with(activity).runtime()
                .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        request.onGranted(permissions -> enterPlaybackRoom(response));
        request.onDenied(permissions -> new MessageDialog(activity,
                "",
                "未开启麦克风、相机权限无法上课，请开启权限",
                "去开启")
                .setSingleButtonListener(new SecondDialogDismissHandler(ClassEntryManager.this))
                .show());
        request.start();
    }

    //endregion

    //region ------------------------------------------------ 进入直播/回放 ------------------------------------------------

    /**
     * 进入直播房间
     */
    private void enterRoomWithInfo(ClassRoomBean roomBean) {
        // The session's sid and display name come from the student before launch, and tracking is
        // filled as class type 1 with no AI info.
        UserSession.setSid(UserSession.getStuId());
        UserSession.setStudentName(roomBean.getUser().getStuName());
        UserSession.setDisplayName(UserSession.getStudentName());

        fillCourseInfo(1, (AIInfoBean) null);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
        }

        // The room id is passed as the serial; the student's id and name come from the room's user
        // record.
        enterLiveRoom(roomBean.getRoomId(),
                lesson.getLessonId(),
                roomBean.getUser().getStuId(),
                roomBean.getUser().getStuName(),
                roomBean.getPassword());
        WBSession.startTime = Long.parseLong(roomBean.getStartTime());
        // Stores how many seconds the local clock runs ahead of the server. For example, a local
        // time of 5000 s against a server time of 4990 gives 10. Both startTime and serverTime
        // must parse as longs.
        WBSession.timeDifference = (System.currentTimeMillis() / 1000) - Long.parseLong(roomBean.getServerTime());
        ExerciseUtil.getInstance().setExercise(roomBean.getExerciseData());
        reportClassBegin();
    }

    /**
     * 进入回放
     */
    private void enterPlaybackRoom(LessonPlaybackInfo response) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
        }
        // Set before the transit check below, so enterStep reads 3 even when that check returns
        // without launching.
        enterStep = 3;

        if (activity instanceof ClassTransitActivity) {
            // When entry comes from ClassTransitActivity, its static flag gates entry; while the
            // flag is false, nothing is launched.
            if (!ClassTransitActivity.canEnterClass) {
                return;
            }
        }

        // region 匹配初始位置及判断需要展示的数据

        if (com.zalnotra.tools.MediaControlManager.getInstance().hasListener()) {
            // Moves any active player to the material's real time before the time fields are
            // copied.
            com.zalnotra.tools.MediaControlManager.getInstance().seekTo(response.getMaterialRealTime());
        }
        ClassTime2Util.getInstance().seekTimeToData = response.getSeekTime();
        ClassTime2Util.getInstance().seekTimeAIToData = response.getSeekTimeAi();
        ClassTime2Util.getInstance().realTimeToData = response.getRealTime();
        ClassTime2Util.getInstance().materialRealTimeToData = response.getMaterialRealTime();
        ClassTime2Util.getInstance().durationToData = response.getDuration();
        ClassTime2Util.getInstance().tailorList = response.getTailorList();
        // A nickname is requested only when the material has not started, that is, when its real
        // time is 0 or less.
        ClassTime2Util.getInstance().isNeedSelectNickname = response.getMaterialRealTime() <= 0;
        // A non-negative aiEntryTime replaces the server positions and is multiplied by 1000. For
        // example, 90 gives 90000 for the AI seek, real and material times, and a nickname is
        // requested only at 0. seekTimeToData keeps the server value.
        if (GestureMenu.aiEntryTime >= 0) {
            ClassTime2Util.getInstance().seekTimeAIToData = GestureMenu.aiEntryTime * 1000;
            ClassTime2Util.getInstance().realTimeToData = GestureMenu.aiEntryTime * 1000;
            ClassTime2Util.getInstance().materialRealTimeToData = GestureMenu.aiEntryTime * 1000;
            ClassTime2Util.getInstance().isNeedSelectNickname = (GestureMenu.aiEntryTime == 0);
        }

        // endregion

        TKRoomUtil.getInstance().setClassType(3);
        // Built only after all the time fields above are set.
        ClassTime2Util.getInstance().initTotalList();
        // 对于非首段物料
        if (!TKRoomUtil.getInstance().isFirstMaterial && activity instanceof BaseActivity) {
            // Only a transition strictly between 0 and the player's startPort diverts to
            // ClassTransitActivity. For example, transition 5 with startPort 10 opens it and ends
            // this entry; 0, or a value at or above startPort, continues.
            long transition = ClassTime2Util.getInstance().getTransitionTime();
            if (0 < transition && transition < com.zalnotra.tools.MediaControlManager.getInstance().startPort) {
                ClassTransitActivity.start(activity, transition);
                return;
            }
        }

        TKRoomUtil.getInstance().setStreamNumber(response.getStreamNumber());
        // Must come before the offline block, which looks up the room URL using this AI lesson id
        // and the material id.
        TKRoomUtil.getInstance().setLessonIdToAI(Integer.parseInt(lesson.getLessonId()));
        // 离线缓存未下载完成时关闭离线播放
        if (OfflineCacheManager.getInstance().getLessonDownloadStatus(lesson.getLessonId()) != 3) {
            // Any download status other than 3 forces online play with player type 0.
            TKRoomUtil.getInstance().setOfflineOn(false);
            TKRoomUtil.getInstance().setOfflinePlayerType(0);
        } else {
            // An offlineMode of -1 means no manual choice, so the lesson setting and player switch
            // decide; any other value is applied directly, with values above 0 turning offline on.
            if (GestureMenu.offlineMode == -1) {
                // The lesson's own flag (1 means on) decides offline play here, and the player
                // switch picks type 2 or 1.
                TKRoomUtil.getInstance().setOfflineOn(lesson.getIsLixianOpen() == 1);
                // 开启了离线视频
                TKRoomUtil.getInstance().setOfflinePlayerType(FuncSwitch.getInstance().isZegoPlayerEnabled() ? 2 : 1);
                // 没有房间地址，关闭离线缓存
                if (StringUtils2.isEmpty(OfflineCacheManager.getInstance().getRoomUrl(
                        String.valueOf(TKRoomUtil.getInstance().getLessonIdToAI()),
                        TKRoomUtil.getInstance().getMaterialId()))) {
                    // With no cached room URL, an onClassException event is sent and offline play
                    // is turned off again with player type 0, overriding the lesson setting just
                    // applied.
                    Map<String, Object> map = new HashMap<>();
                    map.put("exceptionName", "roomUrlEmpty");
                    map.put("exceptionCode", 2);
                    SensorsAnalytics.trackProperties(map, "onClassException");
                    TKRoomUtil.getInstance().setOfflineOn(false);
                    TKRoomUtil.getInstance().setOfflinePlayerType(0);
                }
            } else {
                // For example, mode 2 turns offline on with player type 2, while mode 0 turns it
                // off with type 0.
                TKRoomUtil.getInstance().setOfflineOn(GestureMenu.offlineMode > 0);
                TKRoomUtil.getInstance().setOfflinePlayerType(GestureMenu.offlineMode);
            }
        }
        // Zego room settings are applied only when present. Otherwise TKRoomUtil keeps the room,
        // stream and push values it already held. For push, a manual zegoPush of 0 turns it off
        // even if the response enables it, and -1 defers to the response.
        if (response.getZego() != null) {
            TKRoomUtil.getInstance().setRoomID(response.getZego().getRoomID());
            TKRoomUtil.getInstance().setStreamID(response.getZego().getStreamID());
            // 推流开关：未手动指定时使用接口返回值
            TKRoomUtil.getInstance().setPushSwitch(GestureMenu.zegoPush < 0 ? (response.getZego().getPushSwitch() == 1) : (GestureMenu.zegoPush == 1));
        }

        AIInfoBean aiInfoBean = TKRoomUtil.getInstance().getAiInfo();

        // Relies on the check in requestClassEnter that the AI info's playback URL list is
        // non-empty; only the first entry's record path is used.
        String playPath = aiInfoBean.getPlaybackUrlList().get(0).getRecordPath();

        // 注入用户打点信息：回放课
        TrackParams.aiNickName = aiInfoBean.getNickName();
        TrackParams.aiStuId = aiInfoBean.getStuId();
        // Tracking sets the AI name card flag only when the name card type is 2.
        TrackParams.isAiNameCard = aiInfoBean.getNameCardType() == 2;

        // The top bar shows the AI lesson id as text.
        String topBarTitle = String.valueOf(TKRoomUtil.getInstance().getLessonIdToAI());

        // 礼物数量
        loadGiftCounts(response);

        // EXTRA_DATA：userId, role, token
        HashMap<String, Object> extraMap = new HashMap<>();
        extraMap.put("userId", aiInfoBean.getStuId());
        extraMap.put("role", 2);
        extraMap.put("token", UserSession.getToken());
        extraMap.put("lessonId", aiInfoBean.getSerial());
        extraMap.put("env", EnvConfig.envMode);
        extraMap.put("cv", AppConfig.appVersion);
        extraMap.put("alignWare", true);
        // The room serial and user id come from the AI info, and the playback path is appended
        // after the fixed host and port.
        String paramStr = String.format("host=global.talk-cloud.net&serial=%s&userid=%s&clientType=2&type=3&path=global.talk-cloud.net:8081/%s",
                aiInfoBean.getSerial(), aiInfoBean.getStuId(), playPath);

        // The material id and offline flag are passed as the block above left them.
        ClassLauncher.getInstance().startAiPlayback(activity, paramStr, extraMap, false, topBarTitle, TKRoomUtil.getInstance().getMaterialId(), TKRoomUtil.getInstance().isOfflineOn());
    }

    /**
     * 进入房间
     */
    private void enterLiveRoom(String serial, String lessonId, String userId, String userName, String password) {
        // The live launch nests the extra data in the parameter map under "extradata", while the
        // playback launches pass it as a separate argument.
        TKRoomUtil.getInstance().setClassType(1);

        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("host", ClassLauncher.liveHost);
        paramMap.put("port", 80);
        paramMap.put("serial", serial);
        paramMap.put("nickname", userName);
        paramMap.put("userrole", 2);
        paramMap.put("password", password);
        paramMap.put("clientType", "2");
        paramMap.put("userid", userId);

        HashMap<String, Object> extraMap = new HashMap<>();
        extraMap.put("token", UserSession.getToken());
        extraMap.put("lessonId", lessonId);
        extraMap.put("userId", userId);
        extraMap.put("role", 2);
        extraMap.put("env", EnvConfig.envMode);
        extraMap.put("cv", AppConfig.appVersion);
        extraMap.put("alignWare", true);
        paramMap.put("extradata", extraMap);

        ClassLauncher.getInstance().startLiveRoom(activity, paramMap, true);
    }

    /**
     * 进入回放房间
     */
    private void enterAnonymousReplay(int serial, String playbackPath) {
        // Replay entries run as class type 2 with the review flag off; enterReviewRoom sets the
        // same type with the flag on.
        TKRoomUtil.getInstance().setClassType(2);
        TKRoomUtil.getInstance().setClassReview(false);

        HashMap<String, Object> extraMap = new HashMap<>();
        // The extra data names an anonymous user with role -1, while the parameter string still
        // carries the student's id as userid.
        extraMap.put("userId", "anonymous");
        extraMap.put("role", -1);
        extraMap.put("env", EnvConfig.envMode);
        extraMap.put("cv", AppConfig.appVersion);
        String paramStr = String.format("host=global.talk-cloud.net&serial=%s&userid=%s&clientType=2&type=3&path=global.talk-cloud.net:8081/%s",
                serial, UserSession.getStuId(), playbackPath);
        ClassLauncher.getInstance().startReplay(activity, paramStr, extraMap, false);
    }

    /**
     * 进入回放房间（复习）
     */
    private void enterReviewRoom(int serial, String path) {
        // Unlike enterAnonymousReplay, this sets loadStage to 2 and turns offline off with player
        // type -1 itself, because openReview calls it directly.
        loadStage = 2;
        TKRoomUtil.getInstance().setOfflineOn(false);
        TKRoomUtil.getInstance().setOfflinePlayerType(-1);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
        }
        TKRoomUtil.getInstance().setClassType(2);
        TKRoomUtil.getInstance().setClassReview(true);

        HashMap<String, Object> extraMap = new HashMap<>();
        extraMap.put("userId", "anonymous");
        extraMap.put("role", -1);
        extraMap.put("env", EnvConfig.envMode);
        extraMap.put("cv", AppConfig.appVersion);
        String paramStr = String.format("host=global.talk-cloud.net&serial=%s&userid=%s&clientType=2&type=3&path=global.talk-cloud.net:8081/%s",
                serial, UserSession.getStuId(), path);
        ClassLauncher.getInstance().startReplay(activity, paramStr, extraMap, false);
    }

    //endregion

    //region ------------------------------------------------ 打开设置权限页 ------------------------------------------------

    final void openAppSettings() {
        // Opens the system details page for this app's package. A failure to start it is printed
        // and otherwise ignored. An activity must be attached first. Being package-private, it can
        // be called by handlers in this package.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion

    //region ------------------------------------------------ 外部引用的转发方法 ------------------------------------------------

    /**
     * 请求进入直播课堂
     */
    public void beginRoomEntry() {
        // Offline play is reset before the async room request, so the live launch does not start
        // from an earlier entry's offline setting.
        loadStage = 1;
        TKRoomUtil.getInstance().setOfflineOn(false);
        TKRoomUtil.getInstance().setOfflinePlayerType(-1);
        requestRoomInfo();
    }

    /**
     * 请求进入回放页
     */
    public void startPlaybackReview(String playbackPath) {
        loadStage = 2;
        TKRoomUtil.getInstance().setOfflineOn(false);
        TKRoomUtil.getInstance().setOfflinePlayerType(-1);
        TKRoomUtil.getInstance().setOfflineOn(false);
        TKRoomUtil.getInstance().setOfflinePlayerType(-1);

        // Stored for reloadPlayback.
        this.playbackPath = playbackPath;
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
        }

        UserSession.setSid(UserSession.getStuId());
        UserSession.setDisplayName(UserSession.getStudentName());

        // Class type 2 clears aiLessonId in tracking even though the first AI info is passed.
        fillCourseInfo(2, TKRoomUtil.getInstance().getFirstAiInfo());
        // Sends the count of the lesson's playback URLs as a string value.
        SensorsAnalytics.trackValueEvent("View_num", lesson.getPlaybackUrlList().size() + "",
                "Viewplayback");
        // The lesson's room id serves as the replay serial.
        enterAnonymousReplay(lesson.getRoomId(), playbackPath);
    }

    /**
     * 重载回放
     */
    public void reloadPlayback() {
        // Re-enters with the last stored path; before any startPlaybackReview call, this passes
        // null.
        startPlaybackReview(playbackPath);
    }

    /**
     * 请求进入回放页：打开空白页回放
     */
    public void openReview(String playName, PlaybackList.PlayItem info, String playbackUrl, AIInfoBean aiInfoBean) {
        UserSession.setSid(UserSession.getStuId());
        UserSession.setDisplayName(UserSession.getStudentName());

        // Class type 2 here also clears the AI lesson id in tracking.
        fillCourseInfo(2, aiInfoBean);

        // Play type 1 opens the replay room with playName parsed as the numeric serial, so
        // playName must be a decimal string. Any other type opens ClassReviewActivity with the MP4
        // URL, and with playbackUrl as its title.
        if (info.getPlayType() == 1) {
            enterReviewRoom(Integer.parseInt(playName), info.getRecordPath());
        } else {
            Intent intent = new Intent(activity, ClassReviewActivity.class);
            intent.putExtra("title", playbackUrl);
            intent.putExtra("url", info.getPlayBackUrlMp4());
            activity.startActivity(intent);
        }
    }

    /**
     * 是否在课堂界面
     */
    public boolean isInClassScreen() {
        // True only while the attached activity is alive and is a ClassRefreshActivity or a
        // ClassTransitActivity.
        if (activity != null && !activity.isFinishing()) {
            if (activity instanceof ClassRefreshActivity) {
                return true;
            }
            if (activity instanceof ClassTransitActivity) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当前阶段
     */
    public int getStage() {
        // 0 until an entry runs; after that it keeps the last path's value even after that entry
        // has ended.
        return loadStage;
    }

    /**
     * 关闭 ClassRefreshActivity
     */
    public void finishRefreshActivity() {
        // Does nothing unless the attached activity is a ClassRefreshActivity that is not already
        // finishing.
        if (activity != null && activity instanceof ClassRefreshActivity) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    //endregion

    //region ------------------------------------------------ 辅助方法 ------------------------------------------------

    /**
     * 本地错误提示
     */
    private void showEnterError(String message) {
        // Shown in a LongTextDialog with no title, and also written to the ClassAction log.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = new LongTextDialog(activity, "", message);
        // When a media listener is registered, playback resumes while the dialog shows and pauses
        // when it is dismissed.
        if (com.zalnotra.tools.MediaControlManager.getInstance().hasListener()) {
            com.zalnotra.tools.MediaControlManager.getInstance().resume();
            dialog.setOnDismissListener(dialog1 -> com.zalnotra.tools.MediaControlManager.getInstance().pause());
        }
        dialog.show();

        LogManager.getInstance().log("ClassAction", "进入课堂失败：" + message);
    }

    /**
     * 填充打点参数
     */
    private void fillCourseInfo(int classType, AIInfoBean aiInfoBean) {
        // Copies lesson fields into the static TrackParams, which reportClassBegin then sends.
        TrackParams.classId = String.valueOf(lesson.getClaId());
        TrackParams.teacherName = lesson.getTeaName();
        TrackParams.teacherId = lesson.getTeaId();
        TrackParams.grade = lesson.getGrade();
        TrackParams.lessonId = lesson.getLessonId();

        // The AI lesson id is kept only for class type 3 with a non-empty id; every other case
        // clears it to an empty string.
        if (classType == 3) {
            if (aiInfoBean != null && !StringUtils2.isEmpty(aiInfoBean.getLessonId())) {
                TrackParams.aiLessonId = aiInfoBean.getLessonId();
                aiInfoBean.getMaterialId();
            } else {
                TrackParams.aiLessonId = "";
            }
        } else {
            TrackParams.aiLessonId = "";
        }
        TrackParams.roomId = String.valueOf(lesson.getRoomId());

        // Neither switch has a default, so a course type or term without a case leaves the
        // previous TrackParams value in place.
        switch (lesson.getCourseType()) {
            case 0:
                TrackParams.courseType = "测试";
                break;
            case 1:
                TrackParams.courseType = "正式";
                break;
            case 2:
                TrackParams.courseType = "体验";
                break;
        }
        switch (lesson.getTermId()) {
            case 1:
                TrackParams.termName = "春季";
                break;
            case 2:
                TrackParams.termName = "暑假";
                break;
            case 3:
                TrackParams.termName = "秋季";
                break;
            case 4:
                TrackParams.termName = "寒假";
                break;
            case 5:
                TrackParams.termName = "短期";
                break;
            case 6:
                TrackParams.termName = "活动";
                break;
        }
    }

    /**
     * 上课打点
     */
    private void reportClassBegin() {
        // Without a lesson no event is sent. Otherwise the AI flag is set from getIsAi, and the
        // class properties go out as classbegins.
        if (lesson == null) {
            return;
        }
        TrackParams.isAiClass = lesson.getIsAi() == 1 ? "是" : "否";
        SensorsAnalytics.trackProperties(TrackParams.classProperties, "classbegins");
    }

    /**
     * 设置礼物数量
     */
    private void loadGiftCounts(LessonPlaybackInfo response) {
        // Cleared first so that counts from an earlier lesson do not survive, even when the
        // response is null.
        GiftUtil.getInstance().clear();
        if (response == null) {
            return;
        }
        List<LessonPlaybackInfo.LessonGift> stuGiftList = response.getStuLessonGift();

        AIInfoBean aiInfoBean = TKRoomUtil.getInstance().getAiInfo();
        // Counts are read only when there is a gift list, a lesson, and an AI info with a student
        // id.
        if (!StringUtils2.isEmpty(stuGiftList) && lesson != null && aiInfoBean != null && !StringUtils2.isEmpty(aiInfoBean.getStuId())) {
            for (LessonPlaybackInfo.LessonGift item : stuGiftList) {
                // An entry for the user's student id sets the upload count, and one for the AI's
                // id sets the AI count. With duplicates the last one wins, and an id matching both
                // goes to the user.
                if (UserSession.getStuId().equals(item.getStuId())) {
                    GiftUtil.getInstance().uploadGiftCount = item.getGiftNumber();
                } else if (aiInfoBean.getStuId().equals(item.getStuId())) {
                    GiftUtil.getInstance().aiGiftCount = item.getGiftNumber();
                }
            }
            // Must run after enterPlaybackRoom has set the seek fields, because it passes their
            // sum: for example, 1800 AI plus 1200 regular gives 3000.
            GiftUtil.getInstance().getTailorStartGiftCount(ClassTime2Util.getInstance().seekTimeAIToData + ClassTime2Util.getInstance().seekTimeToData);
        }
    }

    //endregion
}
