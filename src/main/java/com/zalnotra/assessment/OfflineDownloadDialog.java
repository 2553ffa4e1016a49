/*
 * Shows a non-cancelable dialog that fetches a lesson's courseware list, downloads it before the
 * class start time, and shows a progress bar with a moving label and rocket. Construction builds
 * the views, then either shows a class-started prompt or runs loadLessonData, processLesson,
 * startDownloadTask and DownloadController.start in that order. A one-second CountDownTimer ending
 * at startTime calls refreshProgress, and so does handler message 4; refreshProgress maps
 * persisted tick counts and controller progress onto the bar. The bar's listener calls
 * onProgressChanged, which finalizes the lesson at 1000. Shared state is the int state code set
 * through applyState, the downloadFinished and firstRetryPending flags, and per-lesson
 * SharedPreferences holding the tick count, the ignored bytes and a submitted flag.
 */
package com.zalnotra.assessment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;

import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.EnvConfig;
import com.zenvomex.corelib.util.FuncSwitch;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.ToastUtils2;
import com.zenvomex.corelib.view.MessageDialog;
import com.zenvomex.rcmpt.analytics.SensorsAnalytics;
import com.zenvomex.rcmpt.util.CommonUtils;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.zenvomex.rcmpt.widget.UpdateProgressBar;
import com.zalnotra.R;
import com.zalnotra.api.AiTryPageApi;
import com.zalnotra.model.AiLessonDetailBean;
import com.zalnotra.model.AiLessonIdBean;
import com.zalnotra.model.FileBean;
import com.zalnotra.model.LessonBean;
import com.zalnotra.model.MaterialBean;
import com.zalnotra.model.UserFileBean;
import com.zalnotra.tools.DownloadController;
import com.zalnotra.tools.OfflineCacheManager;
import com.zalnotra.tools.UiUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class OfflineDownloadDialog extends Dialog {
    private String lessonId;
    // one automatic restart of the download is allowed before the error state is shown
    private boolean firstRetryPending = true;
    /**
     * Class start time in epoch milliseconds. The countdown runs until it, and a value already in
     * the past makes the constructor show the class-started prompt instead of loading.
     */
    private long startTime;
    /**
     * Epoch milliseconds compared with the current time to fill the start_class analytics flag.
     * Its start of day is stored as the lesson time, and it is handed to DownloadController.start.
     */
    private long endTime;
    private DecimalFormat progressFormat = new DecimalFormat("0.0");
    private DecelerateInterpolator progressInterpolator = new DecelerateInterpolator();
    private TextView progressText, titleText, errorText, errorTipText;
    private ImageView rocketIcon, closeIcon;
    private Button retryButton;
    private UpdateProgressBar progressBar;
    private LinearLayout buttonLayout;
    private Button backHomeButton;
    private Button gotoClassButton;
    /**
     * Last value read from or written to the per-lesson tick counter in SharedPreferences.
     * getSecondProgress rereads the preference on every call, so this copy is never the source.
     */
    private int secondProgressCache;
    /**
     * Dialog state code. applyState sets it and lists what each code shows; onRetryClick also sets
     * it directly. Code 7 makes refreshProgress return at once.
     */
    private int state = 1;
    private CountDownTimer countDownTimer;
    private DownloadActionListener actionListener;
    /**
     * Refers to this dialog so that the lambdas and anonymous callbacks can dismiss it or pass it
     * to the listener.
     */
    private OfflineDownloadDialog self;
    private Activity activity;
    private MessageDialog exitDialog;
    private Handler messageHandler;
    /**
     * Bytes already downloaded when the tick counter reached thresholdSeconds, mirrored in
     * SharedPreferences. DownloadController.getProgress receives it, so the later bar segment
     * reflects what arrives after that point.
     */
    private long ignoreSizeCache;
    private LessonBean lesson;
    /**
     * Share of the bar filled by elapsed ticks alone. With a bar maximum of 1000, ticks 0 to 20
     * cover 0 to 300.
     */
    private float firstSegmentRatio = 0.3f;
    /**
     * Tick count at which the time-driven first segment ends. It is compared with an int counter,
     * so the equality branch in refreshProgress holds only at exactly 20.
     */
    private float thresholdSeconds = 20;

    /**
     * Set when refreshProgress sees controller status 1 during the first segment. After that the
     * bar is driven by ticks only, and animateProgress stops writing lesson progress.
     */
    private boolean downloadFinished = false;
    /**
     * Number of ticks after the threshold in which a finished download sweeps the remaining 70% of
     * the bar.
     */
    private float maxOvertimeSeconds = 5;
    private ViewFlipper tipFlipper;

    /**
     * Construction at once inflates the views, wires the listeners and, unless the class has
     * started, requests the lesson and starts the countdown. The activity must therefore be usable
     * when this runs.
     */
    public OfflineDownloadDialog(Activity context, String classId, long startTime, long endTime) {
        super(context, R.style.dialog_text);
        this.activity = context;
        this.lessonId = classId;
        this.startTime = startTime;
        this.endTime = endTime;
        bindListeners();
    }

    /**
     * Reports to the server the pids of downloaded video-type files for this lesson once the bar
     * is full. It returns early with no lesson, with no files, or when no file matches.
     */
    private void submitDownloadedFiles() {
        if (lesson == null || StringUtils2.isEmpty(lesson.getAllFlies())) {
            return;
        }
        List<String> pidList = new ArrayList<>();
        for (FileBean fileBean : this.lesson.getAllFlies()) {
            // Only files with downloadType 1 and flieType 1 count. processLesson gives type 1 the
            // .mp4 suffix when the URL has none.
            if (fileBean.getDownloadType() == 1 && fileBean.getFlieType() == 1) {
                pidList.add(fileBean.getPid());
            }
        }
        if (StringUtils2.isEmpty(pidList)) {
            return;
        }
        AiLessonDetailBean body = new AiLessonDetailBean();
        body.setAiLessonId(lessonId);
        body.setVideoDetailList(pidList);
        // Both callbacks are empty, and onProgressChanged sets the submitted flag whatever the
        // outcome.
        ServiceFactory.getService(AiTryPageApi.class).submitFiles(body)
                .compose(ResponseTransformer.responseTransformer()).subscribeWith(new ApiObserver<String>() {
            @Override
            public void showError(String code, String errorMsg) {

            }

            @Override
            public void onResult(@Nullable String result) {

            }
        });
    }

    /**
     * initViews must run first, because every listener below is set on a view it finds. The
     * start-time check at the end then chooses between the class-started prompt and loading.
     */
    private void bindListeners() {
        self = this;
        initViews();
        closeIcon.setOnClickListener(view -> {
            onCloseClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        retryButton.setOnClickListener(view -> {
            onRetryClick();
            Map<String, Object> map = new HashMap<>();
            // When lesson is null, the empty string makes isNotBlank false, so the && stops before
            // lesson.getZipSize() is called. The same guard is repeated wherever the scheme is
            // computed.
            boolean supportZipDown = (StringUtils.isNotBlank(lesson == null ? "" : lesson.getZipUrl())
                    && lesson.getZipSize() > 0 && FuncSwitch.getInstance().isZipDownloadEnabled());
            map.put("Download_scheme", supportZipDown ? "小文件打包下载" : "单个下载");
            DownloadController.getInstance().reportEvent("DownloadktryClick", map);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        backHomeButton.setOnClickListener(view -> {
            dismiss();
            if (actionListener != null) {
                actionListener.onBackHome(self);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        gotoClassButton.setOnClickListener(view -> {
            dismiss();
            if (actionListener != null) {
                actionListener.onGotoClass(self, lessonId);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Each value the bar reports through its listener goes to onProgressChanged, which moves
        // the label and rocket and detects completion.
        progressBar.setProgressListener((updateProgressBar, progress) -> onProgressChanged(progress));

        // A start time at or before now skips loading entirely: the prompt is shown and this
        // dialog dismisses itself.
        if (startTime - System.currentTimeMillis() <= 0) {
            showClassStartedDialog();
            return;
        }
        loadLessonData();
        startCountdown();
    }

    /**
     * Only one timer exists at a time. cancelCountdown nulls the field, so a later
     * startDownloadTask can build a fresh timer.
     */
    private void startCountdown() {
        if (countDownTimer != null) {
            return;
        }
        long remainTime = startTime - System.currentTimeMillis();
        // If startTime has already passed when this runs, CountDownTimer calls onFinish right
        // away, which shows the class-started prompt. Otherwise each one-second tick may call
        // refreshProgress, which advances the persisted tick counter.
        countDownTimer = new CountDownTimer(remainTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Progress is refreshed only while a download runs or after it finished, and stops
                // once the bar is at its maximum.
                if (DownloadController.getInstance().downloading || downloadFinished) {
                    if (progressBar.getProgress() != progressBar.getProgressMax()) {
                        refreshProgress();
                    }
                }


            }

            @Override
            public void onFinish() {
                // Reaching startTime ends the download attempt: the prompt cancels the downloads
                // and closes this dialog.
                showClassStartedDialog();
            }
        };
        countDownTimer.start();
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        if (messageHandler != null) {
            return;
        }
        // Created once and handed to DownloadController.start. With no argument it binds to the
        // Looper of the thread that first calls initHandler.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Code 1 shows the slow-download error and stops the timer and downloads; code 3
                // shows completion; code 4 runs a progress refresh. Other codes are ignored.
                switch (msg.what) {
                    case 1: {
                        setState(7);
                        errorText.setText("课件下载缓慢，请检查网络后重试");
                        cancelCountdown();
                        break;
                    }
                    case 3: {
                        setState(8);
                        break;
                    }
                    case 4: {
                        refreshProgress();
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Moves to state 3 and requests the lesson. On success it stores the lesson and continues in
     * processLesson; any failure ends in state 4, so the retry button reloads.
     */
    private void loadLessonData() {
        setState(3);
        ServiceFactory.getService(AiTryPageApi.class).getLesson(new AiLessonIdBean(lessonId))
                .compose(ResponseTransformer.responseTransformer()).subscribeWith(new ApiObserver<LessonBean>() {
            @Override
            public void showError(String code, String errorMsg) {
                super.showError(code, errorMsg);
                // An empty server message is replaced by a generic failure text.
                applyState(4, StringUtils2.isEmpty(errorMsg) ? "请求数据失败" : errorMsg);
            }

            @Override
            public void onResult(@Nullable LessonBean result) {
                // A lesson with no files cannot be downloaded, so loading stops in state 4 and the
                // lesson field stays unset.
                if (StringUtils2.isEmpty(result.getAllFlies())) {
                    applyState(4, "没有找到课件资源，请稍后再试");
                    return;
                }
                // Every material needs a room URL. The first empty one aborts with state 4 and an
                // onClassException analytics event, before the lesson is stored.
                for (MaterialBean materialBean : result.getMaterialList()) {
                    if (StringUtils2.isEmpty(materialBean.getRoomUrl())) {
                        applyState(4, "RoomUrl为空，请稍后再试");
                        Map<String, Object> map = new HashMap<>();
                        map.put("exceptionName", "roomUrlEmpty");
                        map.put("exceptionCode", 1);
                        SensorsAnalytics.trackProperties(map, "onClassException");
                        return;
                    }
                }
                // lesson is set only after both checks pass, so after a failure, close and retry
                // still see no lesson.
                lesson = result;
                processLesson();
            }
        });
    }

    /**
     * Prepares the fetched lesson for download: tags it, raises the priority of role-0 files,
     * assigns file suffixes, checks whether anything is already cached and saves the lesson. It
     * then shows the tips and starts the download.
     */
    private void processLesson() {
        // The request may finish after the dialog has closed; in that case nothing is prepared or
        // started.
        if (!isShowing()) {
            return;
        }
        lesson.setLessonId(lessonId);
        // The lesson time is the start of the day containing endTime, as computed by
        // CommonUtils.startOfDay.
        lesson.setTime(CommonUtils.startOfDay(endTime));
        OfflineCacheManager.getInstance().isLessonDownloaded(activity, lesson);

        for (MaterialBean materialBean : lesson.getMaterialList()) {
            for (UserFileBean userFileBean : materialBean.getList()) {
                boolean equals = userFileBean.getRole() == 0;
                if (equals) {
                    List<FileBean> fileBeans = userFileBean.getList();
                    for (FileBean fileBean : fileBeans) {
                        fileBean.setPriority(5);
                    }

                }
            }
        }

        // saved becomes true at the first file whose cached length under pid plus suffix is
        // non-zero; later files skip that lookup.
        boolean saved = false;
        for (FileBean fileBean : lesson.getAllFlies()) {

            String parseUrl = fileBean.getParseUrl();
            // The suffix is everything from the last dot: "v/a.mp4" gives ".mp4", "v/a" gives ""
            // and "v/a." gives ".".
            String suffix = parseUrl.lastIndexOf(".") < 0 ? "" : parseUrl.substring(parseUrl.lastIndexOf("."));
            // The last two cases fall back on the file type: 1 becomes .mp4 and 2 becomes .json.
            // Any other type keeps the empty or bare-dot suffix.
            if (StringUtils2.isEmpty(suffix) || !suffix.startsWith(".") || suffix.endsWith(".")) {
                int flieType = fileBean.getFlieType();
                switch (flieType) {
                    case 1:
                        suffix = ".mp4";
                        break;
                    case 2:
                        suffix = ".json";
                        break;
                }
            }
            fileBean.setSuffix(suffix);
            if (!saved) {
                String key = fileBean.getPid() + fileBean.getSuffix();
                long fileLength = OfflineCacheManager.getInstance().getFileLength(activity, key);
                saved = fileLength != 0;
            }
            // A JSON-type file with no cached data is marked downloadType 0, which keeps it in the
            // zip-mode download list in startDownloadTask.
            if (fileBean.getFlieType() == 2) {
                String key = fileBean.getPid() + fileBean.getSuffix();
                long fileLength = OfflineCacheManager.getInstance().getFileLength(activity, key);
                if (fileLength <= 0) {
                    fileBean.setDownloadType(0);
                }
            }
        }
        // The lesson is registered with the cache manager and persisted before downloading starts.
        OfflineCacheManager.getInstance().addLesson(lesson);
        OfflineCacheManager.getInstance().saveToPreferences(activity);

        // With nothing cached, the attempt starts from scratch: the tick counter and ignored bytes
        // go to 0 and the controller is initialised for this lesson. Otherwise both persisted
        // values carry on from an earlier attempt.
        if (!saved) {
            setIgnoreSize(0);
            setSecondProgress(0);
            DownloadController.getInstance().init(activity, lessonId);
        }
        showTips(lesson.getTips(), lesson.getSlowTips());
        startDownloadTask();
    }

    /**
     * Builds the list of files to fetch and hands it, the handler and the lesson to
     * DownloadController.start. It runs after loading, on retry in state 7, on "continue" in the
     * exit prompt, and for the automatic restarts.
     */
    private void startDownloadTask() {
        if (!isShowing()) {
            return;
        }
        // The handler is created first if needed. Message 1 puts the dialog into the error state
        // when there is no network.
        if (messageHandler == null) {
            initHandler();
        }
        if (!UiUtils.isNetworkConnected(getContext()) && state != 7) {
            Message msgData = new Message();
            msgData.what = 1;
            messageHandler.sendMessage(msgData);
        }
        // cancelCountdown clears the timer field, so a restart after it also restarts the
        // countdown.
        if (countDownTimer == null) {
            startCountdown();
        }
        // Zip mode needs a non-blank zip URL, a positive zip size and the feature switch turned
        // on.
        boolean supportZipDown = (StringUtils.isNotBlank(lesson == null ? "" : lesson.getZipUrl()) && lesson.getZipSize() > 0
                && FuncSwitch.getInstance().isZipDownloadEnabled());
        List<FileBean> allDownloads = lesson.getAllFlies();
        List<FileBean> needDown = new ArrayList<>();
        // Zip mode fetches only zip- and json-suffixed files whose downloadType is not 1; an .mp4
        // file, for example, is left out here.
        if (supportZipDown) {
            for (FileBean fileBean : allDownloads) {
                if (fileBean.getSuffix().equals(OfflineCacheManager.zipSuffix) ||
                        fileBean.getSuffix().equals(OfflineCacheManager.jsonSuffix)) {
                    if (fileBean.getDownloadType() != 1) {
                        needDown.add(fileBean);
                    }
                }
            }
        } else {
            // Per-file mode takes every file except the zip, whatever its downloadType.
            for (FileBean fileBean : allDownloads) {
                if (!fileBean.getSuffix().equals(OfflineCacheManager.zipSuffix)) {
                    needDown.add(fileBean);
                }
            }
        }
        DownloadController.getInstance().start(activity, messageHandler, lessonId, needDown, endTime, supportZipDown, lesson);
    }

    /**
     * Dialog views are touched only while the activity is alive, but the timer and the downloads
     * are cancelled in every case.
     */
    @Override
    public void dismiss() {
        if (activity != null && !activity.isFinishing()) {
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            if (isShowing()) {
                super.dismiss();
            }
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // cancelCountdown also calls DownloadController.cancelAll and clears the timer field.
        cancelCountdown();
    }

    /**
     * Showing is skipped when the activity is finishing.
     */
    @Override
    public void show() {
        if (activity != null && !activity.isFinishing()) {
            super.show();
        }
    }

    /**
     * Shows a non-cancelable prompt whose right button calls onGotoClass, reports a WindowsLoading
     * event and dismisses this dialog. It returns at once if the activity is finishing.
     */
    private void showClassStartedDialog() {
        if (activity.isFinishing()) {
            return;
        }
        cancelCountdown();
        MessageDialog dialog = new MessageDialog(activity, "已经开课了，你要迟到了，快点去上课吧");
        dialog.setRightButtonText("去上课");
        dialog.setCancelableOption(false);
        dialog.setDoubleButtonListener(new MessageDialog.DoubleButtonListener() {
            @Override
            public void onLeftClick(Dialog dialog) {

            }

            @Override
            public void onRightClick(Dialog dialog) {
                if (actionListener != null) {
                    actionListener.onGotoClass(self, lessonId);
                }
                dialog.dismiss();
            }
        });
        dialog.show();

        Map<String, Object> map = new HashMap<>();
        map.put("Window_name", "下载过程-迟到提醒");
        DownloadController.getInstance().reportEvent("WindowsLoading", map);

        self.dismiss();
    }

    /**
     * Acts on the current state. State 4 reloads the lesson; 6 only clears the error and hides the
     * button; 7 also resets the bar to 0.001 and restarts the download, so animateProgress, which
     * only moves upward, can climb from near zero. Other states do nothing, and the field is set
     * without applyState.
     */
    private void onRetryClick() {
        switch (state) {
            case 4: {
                state = 3;
                loadLessonData();
                break;
            }
            case 6: {
                state = 5;
                errorText.setText("");
                retryButton.setVisibility(View.GONE);
                break;
            }
            case 7: {
                state = 5;
                errorText.setText("");
                retryButton.setVisibility(View.GONE);
                progressBar.setProgress(.001f);
                startDownloadTask();
                break;
            }
            default:
                break;
        }
    }

    /**
     * With no lesson, or a complete one, the dialog closes and onBackHome fires. Otherwise
     * downloads stop and the exit prompt is shown; the prompt is created once and reused.
     */
    private void onCloseClick() {
        if (lesson == null || lesson.getDownloadProgress() >= 1) {
            cancelCountdown();
            self.dismiss();
            if (actionListener != null) {
                actionListener.onBackHome(self);
            }
        } else {
            // Downloads and the timer stay stopped while the prompt is open; only "continue"
            // restarts them, through startDownloadTask.
            cancelCountdown();

            if (exitDialog == null) {
                exitDialog = new MessageDialog(activity, "课件还未下载完，您真的要退出么，平均只需2分钟即可完成下载",
                        "温馨提示：提前下载课件，会大幅降低上课过程中卡顿、掉线。让您能更好的参与和老师、同学的互动", "立即退出", "继续下载");
                exitDialog.setCancelableOption(false);
                exitDialog.setDoubleButtonListener(new MessageDialog.DoubleButtonListener() {
                    @Override
                    public void onLeftClick(Dialog dialog) {
                        // Leaving closes both dialogs, calls onBackHome and reports the progress
                        // as a percentage; 0.42, for example, is sent as 42.0.
                        dialog.dismiss();
                        self.dismiss();
                        if (actionListener != null) {
                            actionListener.onBackHome(self);
                        }
                        Map<String, Object> map = new HashMap<>();
                        map.put("start_class", System.currentTimeMillis() > endTime ? "是" : "否");
                        map.put("Progress", lesson.getDownloadProgress() * 100);
                        map.put("Button_name", "立即退出");
                        boolean flag = (StringUtils.isNotBlank(lesson == null ? "" : lesson.getZipUrl())
                                && lesson.getZipSize() > 0 && FuncSwitch.getInstance().isZipDownloadEnabled());
                        map.put("Download_scheme", flag ? "小文件打包下载" : "单个下载");
                        DownloadController.getInstance().reportEvent("DownloadquitLoading", map);
                    }

                    @Override
                    public void onRightClick(Dialog dialog) {
                        dialog.dismiss();
                        // Continuing restarts the downloads and, because the timer field was
                        // cleared, the countdown too.
                        startDownloadTask();
                        Map<String, Object> map = new HashMap<>();
                        map.put("start_class", System.currentTimeMillis() > endTime ? "是" : "否");
                        map.put("Progress", lesson.getDownloadProgress() * 100);
                        map.put("Button_name", "继续下载");
                        boolean supportZipDown = (StringUtils.isNotBlank(lesson == null ? "" : lesson.getZipUrl())
                                && lesson.getZipSize() > 0 && FuncSwitch.getInstance().isZipDownloadEnabled());
                        map.put("Download_scheme", supportZipDown ? "小文件打包下载" : "单个下载");
                        DownloadController.getInstance().reportEvent("DownloadquitLoading", map);
                    }
                });
            }
            exitDialog.show();
        }
    }

    /**
     * Inflates the layout, finds every view the other methods use and makes the dialog
     * non-cancelable, so only the close icon and the buttons end it. It returns this.
     */
    private OfflineDownloadDialog initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_offline, null);
        addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        closeIcon = dialogView.findViewById(R.id.iv_close);

        titleText = dialogView.findViewById(R.id.tv_title);
        tipFlipper = dialogView.findViewById(R.id.vf_tips);
        errorTipText = dialogView.findViewById(R.id.tv_tip_error);
        progressBar = dialogView.findViewById(R.id.pb_download);
        progressText = dialogView.findViewById(R.id.tv_progress);
        rocketIcon = dialogView.findViewById(R.id.iv_rocket);

        errorText = dialogView.findViewById(R.id.tv_error);
        retryButton = dialogView.findViewById(R.id.btn_retry);
        buttonLayout = dialogView.findViewById(R.id.ll_btn);
        backHomeButton = dialogView.findViewById(R.id.btn_back_hone);
        gotoClassButton = dialogView.findViewById(R.id.btn_goto_class);
        setContentView(dialogView);
        setCancelable(false);
        // When EnvConfig.envMode is not 1, tapping the title shows a toast saying which download
        // scheme applies.
        if (EnvConfig.envMode != 1) {
            titleText.setOnClickListener(v -> {
                boolean supportZipDown = (StringUtils.isNotBlank(lesson == null ? "" : lesson.getZipUrl())
                        && lesson.getZipSize() > 0 && FuncSwitch.getInstance().isZipDownloadEnabled());
                if (supportZipDown) {
                    ToastUtils2.show(activity, R.string.test_zip);
                } else {
                    ToastUtils2.show(activity, R.string.test_unzip);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        return this;
    }

    // the first part of the bar follows the elapsed seconds, the rest follows the download
    public void refreshProgress() {
        // State 7 freezes the bar; nothing here runs until a retry leaves that state.
        if (state == 7) {
            return;
        }
        // With no network, message 1 is posted and the handler turns it into state 7; the rest of
        // this call still runs.
        if (!UiUtils.isNetworkConnected(getContext()) && state != 7) {
            Message msgData = new Message();
            msgData.what = 1;
            messageHandler.sendMessage(msgData);
        }
        // seconds is the persisted tick count, so a reopened dialog resumes the timeline unless
        // processLesson reset it.
        int seconds = getSecondProgress();
        int progress;
        int MAX = progressBar.getProgressMax();
        // This local state holds the controller's download status and hides the field; this.state
        // is still the dialog's state.
        int state = DownloadController.getInstance().getDownloadStatus();
        // Controller status 3 is handled as a failure: message 1 is posted unless the dialog is
        // already in state 7, and the bar is left as it is.
        if (state == 3) {
            if (this.state != 7) {
                Message msgData = new Message();
                msgData.what = 1;
                messageHandler.sendMessage(msgData);
            }
            return;
        }





        // The bar has three regimes. Before the threshold it follows ticks only: with MAX 1000, 10
        // ticks give 10*(300/20)=150.
        if (seconds < thresholdSeconds) {
            progress = (int) (seconds * ((MAX * firstSegmentRatio) / thresholdSeconds));
            // Controller status 1 before the threshold marks the download finished, once: lesson
            // progress becomes 1, the lesson is saved and downloads are cancelled. The cache
            // manager is then asked whether the lesson has status 3.
            if (!downloadFinished && state == 1) {
                downloadFinished = true;
                lesson.setDownloadProgress(1);
                OfflineCacheManager.getInstance().addLesson(lesson);
                DownloadController.getInstance().cancelAll();
                if (OfflineCacheManager.getInstance().getLessonDownloadStatus(lessonId) != 3) {


                    // One automatic restart is allowed; a second finish without status 3 goes to
                    // state 7.
                    if (firstRetryPending) {
                        firstRetryPending = false;
                        DownloadController.getInstance().cancelAll();
                        startDownloadTask();
                    } else {
                        applyState(7, "课件下载缓慢，请检查网络后重试");
                    }
                } else {
                    // Download statistics are reported when the cache manager confirms status 3.
                    DownloadController.getInstance().reportDownloadStats();
                }
            }
        } else if (seconds == thresholdSeconds) {


            // Exactly at the threshold the bar sits at 30%, and the bytes downloaded so far are
            // stored as the ignored size.
            progress = (int) (MAX * firstSegmentRatio);
            setIgnoreSize(DownloadController.getInstance().getDownloadedSize());

        } else {
            // Past the threshold, a finished download sweeps the rest of the bar over
            // maxOvertimeSeconds ticks. With MAX 1000, 22 ticks give 300+2*1000*0.7/5=580 and 25
            // give 1000; later ticks return without change.
            if (downloadFinished) {
                if (seconds - thresholdSeconds > maxOvertimeSeconds) {
                    return;
                }
                progress = (int) ((int) (MAX * firstSegmentRatio) + (seconds - thresholdSeconds) * MAX * (1 - firstSegmentRatio) / maxOvertimeSeconds);
            } else {
                // Otherwise the controller progress, computed with the ignored bytes, is scaled
                // into the last 70%: 500 gives 300+500*0.7=650. A value of -1 skips the update.
                int finished = DownloadController.getInstance().getProgress(getIgnoreSize());
                if (finished == -1) {
                    return;
                }
                progress = (int) (MAX * firstSegmentRatio + finished * (1 - firstSegmentRatio));
            }
        }

        // A full bar without the cache manager's status 3 triggers the one automatic restart.
        // After that, zip mode clears downloadFinished and restarts every time, while per-file
        // mode goes to state 7.
        if (progress == 1000 && OfflineCacheManager.getInstance().getLessonDownloadStatus(lessonId) != 3) {
            if (firstRetryPending) {
                firstRetryPending = false;
                DownloadController.getInstance().cancelAll();
                startDownloadTask();
            } else {
                boolean supportZipDown = (StringUtils.isNotBlank(lesson == null ? "" : lesson.getZipUrl())
                        && lesson.getZipSize() > 0 && FuncSwitch.getInstance().isZipDownloadEnabled());
                if (supportZipDown) {
                    downloadFinished = false;
                    DownloadController.getInstance().cancelAll();
                    startDownloadTask();
                } else {
                    applyState(7, "课件下载缓慢，请检查网络后重试");
                }
            }
        } else {
            // Any other value is animated, including a full bar with status 3.
            animateProgress(progress);
        }


        // The tick counter advances only while a download runs or after it finished.
        if (DownloadController.getInstance().downloading || downloadFinished) {
            incrementSecondProgress();
        }
    }

    /**
     * Animates the bar upward from its current value over one second. A value that is smaller or
     * equal, a missing lesson, or no network (unless the target is 1000) leaves the bar unchanged.
     */
    public void animateProgress(int progress) {
        if (lesson == null) {
            return;
        }
        if (progress == 1000 || UiUtils.isNetworkConnected(activity)) {
            int progressOld = progressBar.getProgress();
            if (progress <= progressOld) {
                return;
            }
            // once the download has finished the lesson progress stays at 1
            if (!downloadFinished) {
                // Lesson progress is kept on a 0..1 scale: 650 gives 0.65.
                lesson.setDownloadProgress(progress / 1000f);
            }
            // ObjectAnimator drives the bar through its float Progress property, the same setter
            // onRetryClick calls with 0.001f.
            ObjectAnimator animator =
                    ObjectAnimator.ofFloat(progressBar, "Progress", progressOld, progress);
            animator.setDuration(1000);
            animator.setInterpolator(progressInterpolator);
            animator.start();
        }
    }

    /**
     * Handles each value the bar reports: fades in the label and moves the label and rocket along
     * the bar. At 1000 it either finalizes the download or treats it as failed.
     */
    private void onProgressChanged(int progress) {
        if (lesson == null) {
            return;
        }
        float ratio= progress / 1000f;
        // Label opacity ramps from 0 at 5.5% to 1 at 18%. A value of 100 (ratio 0.1) gives
        // 0.8-0.44=0.36.
        float alpha = 8 * ratio - .44f;
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 1) {
            alpha = 1;
        }
        progressText.setAlpha(alpha);
        // At 1000 the cache manager must confirm status 3. Otherwise the one automatic restart
        // runs, then state 7, and the label is not updated.
        if (progress == 1000) {

            if (OfflineCacheManager.getInstance().getLessonDownloadStatus(lessonId) != 3) {
                if (firstRetryPending) {
                    firstRetryPending = false;
                    DownloadController.getInstance().cancelAll();
                    startDownloadTask();
                } else {
                    applyState(7, "课件下载缓慢，请检查网络后重试");
                }
                return;
            }
            progressText.setText("100 % ");
            lesson.setDownloadProgress(1);
            titleText.setText("课件下载完成");
            errorText.setText("");
            retryButton.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
            OfflineCacheManager.getInstance().addLesson(lesson);
            DownloadController.getInstance().cancelAll();

            // The persisted per-lesson flag makes stats reporting and file submission happen only
            // once, even across reopened dialogs.
            if (!isSubmitted()) {
                DownloadController.getInstance().reportDownloadStats();
                submitDownloadedFiles();
                setSubmitted(true);
            }
        } else {
            // Below full, the label shows one decimal: 655 gives "65.5 % ".
            progressText.setText(progressFormat.format(progress / 10f) + " % ");
        }
        // The label travels across the bar's width minus its height, plus a third of the height.
        // Both getters return int, so height/3 truncates; the rocket sits half its own width
        // further on.
        float progressTranslationX = (progressBar.getWidth() - progressBar.getHeight()) * ratio + progressBar.getHeight() / 3;
        progressText.setTranslationX(progressTranslationX);
        rocketIcon.setTranslationX(progressTranslationX + rocketIcon.getWidth() / 2);
    }

    /**
     * Zero in the cache means not yet loaded, so a stored 0 is reread from SharedPreferences on
     * each call. Each lesson uses its own preferences file, named after the key.
     */
    public long getIgnoreSize() {
        if (ignoreSizeCache == 0) {
            String key = "download_ignore_size_" + lessonId;
            SharedPreferences pref = activity.getSharedPreferences(key, Context.MODE_PRIVATE);
            ignoreSizeCache = pref.getLong(key, 0);
        }
        return ignoreSizeCache;
    }

    /**
     * Switches state without a custom message, so applyState uses its default texts.
     */
    private void setState(int state) {
        applyState(state, null);
    }

    /**
     * Reads the per-lesson submitted flag, which is false if never written.
     */
    public boolean isSubmitted() {
        String key = "download_already_submit_" + lessonId;
        SharedPreferences pref = activity.getSharedPreferences(key, Context.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }

    /**
     * Shows the dialog when the activity is alive and reports a DownloadkClick event. Here the
     * scheme depends only on the feature switch, not on the lesson's zip data.
     */
    public void reportDownloadClick(String position, boolean downloadFinished) {
        if (activity != null && !activity.isFinishing()) {
            super.show();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("Downloadstartk_class", downloadFinished ? "是" : "否");
        map.put("Downloadk_position", position);
        boolean supportZipDown = FuncSwitch.getInstance().isZipDownloadEnabled();
        map.put("Download_scheme", supportZipDown ? "小文件打包下载" : "单个下载");
        DownloadController.getInstance().reportEvent("DownloadkClick", map);
    }

    /**
     * Calls DownloadController.cancelAll, stops the timer, and nulls the timer field so
     * startCountdown can build a new one.
     */
    public void cancelCountdown() {
        DownloadController.getInstance().cancelAll();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Passes course details to DownloadController for its analytics events, and returns this for
     * chaining.
     */
    public OfflineDownloadDialog addTrackParams(Map<String, Object> map) {
        DownloadController.getInstance().setCourseInfo(map);
        return this;
    }

    /**
     * Stores the code and updates the views. Codes 1, 3 and 5 clear the error (3 and 5 also hide
     * retry); 4, 6 and 7 show the given or a default message with a retry button. Code 8 shows
     * completion, animates to 1000 and stops the timer and downloads; other codes only change the
     * field.
     */
    private void applyState(int state, String tips) {
        this.state = state;
        switch (state) {
            case 1: {
                errorText.setText("");
                break;
            }
            case 3: {
                errorText.setText("");
                retryButton.setVisibility(View.GONE);
                break;
            }
            case 4: {
                errorText.setText(tips == null ? "获取数据失败" : tips);
                retryButton.setText("重试");
                retryButton.setVisibility(View.VISIBLE);
                break;
            }
            case 5: {
                errorText.setText("");
                retryButton.setVisibility(View.GONE);
                break;
            }
            case 6: {
                errorText.setText(tips == null ? "课件下载缓慢，请检查网络后重试" : tips);
                retryButton.setText("重试");
                retryButton.setVisibility(View.VISIBLE);
                break;
            }
            case 7: {
                errorText.setText(tips == null ? "课件下载失败，请检查网络后重试" : tips);
                retryButton.setText("重试");
                retryButton.setVisibility(View.VISIBLE);
                break;
            }
            case 8: {
                titleText.setText("课件下载完成");
                errorText.setText("");
                retryButton.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
                animateProgress(1000);
                cancelCountdown();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Always rereads the per-lesson tick counter, which is 0 if never written, and refreshes the
     * cached copy.
     */
    public int getSecondProgress() {
        String key = "download_second_progress_" + lessonId;
        SharedPreferences pref = activity.getSharedPreferences(key, Context.MODE_PRIVATE);
        secondProgressCache = pref.getInt(key, 0);
        return secondProgressCache;
    }

    /**
     * Receives the back-home and go-to-class callbacks; without a listener, those buttons only
     * dismiss the dialog.
     */
    public OfflineDownloadDialog setListener(DownloadActionListener listener) {
        this.actionListener = listener;
        return this;
    }

    /**
     * The slow tip replaces the error-tip text only when it is non-empty, and each non-empty tip
     * becomes a flipper page. After layout, the flipper slides up from its own height while its
     * alpha animates to 1.
     */
    private void showTips(List<String> tips, String errorTip) {
        if (!StringUtils2.isEmpty(errorTip)) {
            errorTipText.setText(errorTip);
        }
        if (StringUtils2.isEmpty(tips)) {
            return;
        }
        for (String s : tips) {
            if (StringUtils2.isEmpty(s)) {
                continue;
            }
            View tipView = View.inflate(activity, R.layout.item_offline_tip, null);
            TextView textView=tipView.findViewById(R.id.tv_tip);
            textView.setText(s);
            tipFlipper.addView(tipView);
        }
        tipFlipper.post(() -> {
            tipFlipper.setTranslationY(tipFlipper.getHeight());
            tipFlipper.animate().alpha(1).translationY(0).setDuration(500);
        });
    }

    /**
     * Writes with apply, which updates the in-memory preferences at once and saves to disk in the
     * background.
     */
    public void setSubmitted(boolean submitted) {
        String key = "download_already_submit_" + lessonId;
        SharedPreferences pref = activity.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, submitted);
        editor.apply();
    }

    /**
     * Updates the cache and the per-lesson preference together, so both hold the same value.
     */
    public void setIgnoreSize(long ignoreSize) {
        ignoreSizeCache = ignoreSize;
        String key = "download_ignore_size_" + lessonId;
        SharedPreferences pref = activity.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, ignoreSizeCache);
        editor.apply();
    }

    /**
     * Read-modify-write on the preference; apply makes the new value visible to the next read
     * right away.
     */
    public void incrementSecondProgress() {
        setSecondProgress(getSecondProgress() + 1);
    }

    public void setSecondProgress(int secondProgress) {
        secondProgressCache = secondProgress;
        String key = "download_second_progress_" + lessonId;
        SharedPreferences pref = activity.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, secondProgressCache);
        editor.apply();
    }


    /**
     * Callbacks for leaving the dialog. onBackHome comes from the close icon, the back button and
     * the exit prompt; onGotoClass comes from the class button and the class-started prompt.
     */
    public static abstract class DownloadActionListener {
        public abstract void onBackHome(Dialog dialog);

        public abstract void onGotoClass(Dialog dialog, String classId);
    }
}
