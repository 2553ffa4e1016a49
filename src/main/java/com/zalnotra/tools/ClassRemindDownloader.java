/*
 * Downloads a list of reminder material files into an app-specific external directory, checks each
 * finished file against its expected size, and reports the time spent downloading to analytics.
 * start sends the config request, and applyNewConfig merges the returned list with the stored one
 * and the files on disk. startDownload then builds one okdownload task per remaining material and
 * enqueues them all with a shared listener. A 500 ms timer drives onProgressTick, which updates an
 * optional progress dialog, stops the run once a file has failed twice, and on verified completion
 * reports size and speed. A static state code gates re-entry (1 lets start run, 2 is set while
 * fetching, 3 while downloading), and the config and time spans persist as JSON in
 * SharedPreferences.
 */
package com.zalnotra.tools;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.ToastUtils2;
import com.zenvomex.rcmpt.analytics.SensorsAnalytics;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.zalnotra.api.ClassService;
import com.zalnotra.assessment.DownloadProgressDialog;
import com.zalnotra.model.DownloadGroup;
import com.zalnotra.model.EnclosureBean;
import com.zalnotra.model.EnclosureListBean;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ClassRemindDownloader {

    /**
     * Set only by start and used for SharedPreferences, the download directory and the dialog;
     * loadConfig and persistConfig return early while it is null.
     */
    private Context context;

    /**
     * Materials chosen for the current run; tasks are built from it in the same order, and
     * file-name lookups from the listener search this list rather than config.
     */
    private List<EnclosureBean> materials;

    /**
     * Full enclosure list plus the dialog switch; after applyNewConfig it holds the latest remote
     * list. Each bean's downloadType uses 0 for no file, 2 for a partial file and 1 for a complete
     * one.
     */
    private EnclosureListBean config;

    private DownloadProgressDialog materialDialog;

    /**
     * File names of tasks already re-enqueued once during this run by enqueueTask.
     */
    private Map<String, DownloadTask> queuedTasks;

    /**
     * File names whose task ended without success again after its one re-enqueue; any uncompleted
     * one makes onProgressTick end the run.
     */
    private Map<String, DownloadTask> waitingTasks;

    private CountDownTimer timer;

    private DownloadListener listener;

    /**
     * Static, so every reference shares it; onProgressTick acts only while it is 3, and start only
     * while it is 1.
     */
    private static int state = 1;
    /**
     * Start and end times in milliseconds; an end of 0 marks a span that is still open.
     */
    private DownloadGroup timeRecord;
    /**
     * One task per entry of materials, rebuilt by each startDownload; the byte counters and status
     * checks all iterate it.
     */
    private DownloadTask[] tasks;

    private ClassRemindDownloader() {
    }

    /**
     * 关闭一个未结束的时段
     */
    private void closeOpenTimeSpan() {
        // A missing record is replaced by an empty one, and with no spans there is nothing to
        // close, so nothing is saved in that case.
        if (timeRecord == null) {
            timeRecord = new DownloadGroup();
        }
        if (StringUtils2.isEmpty(timeRecord.getTimes())) {
            return;
        }

        // Only the first span with a start and no end is closed, using the current time.
        for (DownloadGroup.TimeSpan s : timeRecord.getTimes()) {
            if (s.getStart() != 0 && s.getEnd() == 0) {
                s.setEnd(System.currentTimeMillis());
                break;
            }
        }

        saveTimeRecord(context);
    }

    /**
     * A span left open earlier is closed at the latest modification time among the task files, not
     * at the current time, so the gap between runs is not counted. With no task file on disk that
     * time is 0, the span keeps an end of 0 and totalStudyDuration skips it. tasks must already be
     * built, as startDownload ensures.
     */
    private void openTimeSpan() {
        if (timeRecord.getTimes() == null) {
            timeRecord.setTimes(new ArrayList<DownloadGroup.TimeSpan>());
        }
        for (DownloadGroup.TimeSpan s : timeRecord.getTimes()) {
            if (s.getStart() != 0 && s.getEnd() == 0) {
                long lastModifiedTime = lastModifiedTime();
                s.setEnd(lastModifiedTime);
                break;
            }
        }
        // The new span's end stays 0 until closeOpenTimeSpan or the next openTimeSpan sets it.
        DownloadGroup.TimeSpan time = new DownloadGroup.TimeSpan();
        time.setStart(System.currentTimeMillis());
        timeRecord.getTimes().add(time);

        saveTimeRecord(context);
    }

    /**
     * Adds the on-disk length of each existing task file; the sum starts at 1, not 0.
     */
    private long sumDownloadedBytes() {
        long bytes = 1;
        for (DownloadTask task : tasks) {
            if (task == null)
                continue;

            File file = task.getFile();
            if (file == null || !file.exists()) {
                continue;
            }

            bytes += file.length();
        }
        return bytes;
    }

    /**
     * Adds end minus start for each closed span, skipping spans with a zero start or end or a
     * non-positive length. Starting at 1 keeps the result at least 1, so the division in
     * reportDownloadStats never has a zero divisor. Example: spans 1000→2500 and 3000→3499 give 1
     * + 1500 + 499 = 2000.
     */
    private long totalStudyDuration() {
        long duration = 1;
        for (DownloadGroup.TimeSpan time : timeRecord.getTimes()) {
            if (time.getStart() == 0 || time.getEnd() == 0 || time.getStart() >= time.getEnd()) {
                continue;
            }

            duration += (time.getEnd() - time.getStart());
        }
        return duration;
    }

    /**
     * App-specific external directory named ClassRemind; getExternalFilesDir returns null when
     * that storage is unavailable.
     */
    private File getDownloadDir() {
        return context.getExternalFilesDir("ClassRemind");
    }

    /**
     * The single instance is created when SingletonHolder is first loaded, which happens on the
     * first call here.
     */
    public static final ClassRemindDownloader getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Latest lastModified value among existing task files, or 0 when none exist.
     */
    private long lastModifiedTime() {
        long lastModifiedTime = 0;
        for (DownloadTask task : tasks) {
            if (task == null)
                continue;

            File file = task.getFile();
            if (file == null || !file.exists())
                continue;

            lastModifiedTime = Math.max(lastModifiedTime, file.lastModified());
        }
        return lastModifiedTime;
    }

    /**
     * Creates and shows the dialog only when the switch is 1 and none exists. Cancelling drops the
     * reference so a later run can build a new one; retry hides the error view and starts a whole
     * new download run.
     */
    private void showMaterialDialog() {
        if (config.getReminderMaterialDownloadSwitch() != 1) {
            return;
        }

        if (materialDialog == null) {
            materialDialog = new DownloadProgressDialog(context, new DownloadProgressDialog.DownloadListener2() {
                @Override
                public void onCancel(Dialog dialog) {
                    materialDialog = null;
                }

                @Override
                public void onRetry(Dialog dialog) {
                    materialDialog.hideError();
                    startDownload();
                }
            });
            materialDialog.show();
        }

    }

    /**
     * Each task writes identification plus suffix into the download directory, the same name
     * getMaterialFile builds, and takes its priority from the bean; setPassIfAlreadyCompleted lets
     * a file okdownload already holds as complete end without being fetched again.
     */
    private DownloadTask[] buildDownloadTasks() {
        DownloadTask[] tasks = new DownloadTask[materials.size()];
        for (int i = 0; i < materials.size(); i++) {
            EnclosureBean bean = materials.get(i);
            String fileName = bean.getIdentification() + bean.getSuffix();
            File dir = new File(getDownloadDir(), "");
            DownloadTask task = new DownloadTask.Builder(bean.getUrl(), dir)
                    .setFilename(fileName)
                    .setPassIfAlreadyCompleted(true)
                    .setPriority(bean.getPriority())
                    .setPreAllocateLength(false)
                    .build();
            tasks[i] = task;
        }
        return tasks;
    }

    /**
     * Only one timer exists at a time; stop cancels it and clears the field so the next run can
     * create another.
     */
    private void startProgressTimer() {
        if (timer != null) {
            return;
        }
        if (config.getReminderMaterialDownloadSwitch() == 1) {
            showMaterialDialog();
        }

        // Ticks every 500 ms into onProgressTick; onFinish does nothing, so a run ends through
        // stop cancelling the timer.
        timer = new CountDownTimer(889032704L, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                onProgressTick();
            }

            @Override
            public void onFinish() {

            }
        };

        timer.start();
    }

    @SuppressLint("CheckResult")
    private void fetchReminderConfig() {

        // State 2 makes start ignore further calls while this request is out.
        setState(2);

        ServiceFactory.getService(ClassService.class).getReminderEnclosures()
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<EnclosureListBean>() {
                    @Override
                    public void onResult(@Nullable EnclosureListBean enclosureListBean) {
                        // A null or empty list and any request error both return the state to 1,
                        // which also runs stop.
                        if (enclosureListBean == null || StringUtils2.isEmpty(enclosureListBean.getEnclosureList())) {
                            setState(1);
                            return;
                        }

                        applyNewConfig(enclosureListBean);

                    }

                    @Override
                    public void showError(String s, String s1) {
                        setState(1);
                    }
                });
    }

    /**
     * Order matters: state 3 is set first so ticks act; the stored time record is loaded before
     * openTimeSpan appends to it; and tasks must exist before openTimeSpan, which reads their
     * files.
     */
    private void startDownload() {
        setState(3);

        // 加载本地时长记录
        loadTimeRecord(context);

        // An empty materials list ends the run before any task, listener or timer is set up.
        if (StringUtils2.isEmpty(materials)) {
            setState(1);
            return;
        }

        tasks = buildDownloadTasks();

        if (StringUtils2.isEmpty(tasks)) {
            setState(1);
            return;
        }

        // The listener is created once and reused by every later run.
        createListener();

        startProgressTimer();

        openTimeSpan();

        // Both maps are emptied each run, so every file again gets one re-enqueue in the new run.
        if (queuedTasks == null) {
            queuedTasks = new ArrayMap<>();
        } else {
            queuedTasks.clear();
        }

        if (waitingTasks == null) {
            waitingTasks = new ArrayMap<>();
        } else {
            waitingTasks.clear();
        }

        // All tasks share one listener, and each outcome arrives through taskEnd.
        DownloadTask.enqueue(tasks, listener);
    }

    /**
     * Bytes so far: a completed task counts its file length, an unfinished one the total offset in
     * its breakpoint info, and a task with neither is skipped.
     */
    public long getDownloadedBytes() {
        long allLength = 0;
        for (DownloadTask task : tasks) {
            if (task == null) {
                continue;
            }
            long length;
            File file = task.getFile();
            if (StatusUtil.isCompleted(task)) {
                if (file == null) {
                    continue;
                }
                length = file.length();
            } else {
                if (task.getInfo() == null) {
                    continue;
                }
                length = task.getInfo().getTotalOffset();
            }

            allLength += length;

        }

        return allLength;
    }

    /**
     * An empty stored value yields an empty EnclosureListBean. Each stored bean's downloadType is
     * then refreshed from its file on disk, because files may have changed since the config was
     * saved.
     */
    public void loadConfig() {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("ClassRemind_v208", Context.MODE_PRIVATE);
        String _json = sp.getString("ClassRemind_v208", "");
        if (StringUtils2.isEmpty(_json)) {
            config = new EnclosureListBean();
            return;
        }
        config = JSON.parseObject(_json, EnclosureListBean.class);
        if (config == null || StringUtils2.isEmpty(config.getEnclosureList())) {
            return;
        }
        for (EnclosureBean bean : config.getEnclosureList()) {
            bean.setDownloadType(getDownloadStatus(bean));
        }
    }

    public int getState() {
        return state;
    }

    /**
     * True when any task is pending or running in okdownload; false when no tasks are built.
     */
    public boolean hasActiveTasks() {
        if (tasks == null || tasks.length == 0) {
            return false;
        }

        for (DownloadTask task : tasks) {
            StatusUtil.Status status = StatusUtil.getStatus(task);
            if (status == StatusUtil.Status.PENDING || status == StatusUtil.Status.RUNNING) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only taskEnd acts on events; it decides each file's status and whether to retry it.
     */
    public void createListener() {
        if (listener != null) {
            return;
        }

        listener = new DownloadListener() {
            @Override
            public void taskStart(@NonNull DownloadTask task) {

            }

            @Override
            public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {

            }

            @Override
            public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {

            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {

            }

            @Override
            public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {

            }

            @Override
            public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {

            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                // The material whose identification plus suffix equals the filename is used.
                EnclosureBean bean = findMaterialByIdentification(task.getFilename());
                // A task whose file name matches no current material is still re-enqueued, under
                // the same one-retry rule.
                if (bean == null) {
                    enqueueTask(task);
                    return;
                }

                // A completed file counts only when its length equals the material's fileSize;
                // otherwise it is deleted and retried. Example: fileSize 1,048,576 and a
                // 1,048,000-byte file lead to deletion, status 0 and a re-enqueue.
                if (cause.name().equals("COMPLETED")) {

                    if (task.getFile().exists()) {
                        if (task.getFile().length() == bean.getFileSize()) {
                            bean.setDownloadType(1);
                            // Only a verified completion saves config at once, so the complete
                            // status is on disk even if the run stops later.
                            saveConfig(context);
                        } else {
                            task.getFile().delete();
                            bean.setDownloadType(0);
                            enqueueTask(task);
                        }
                    } else {
                        bean.setDownloadType(0);
                        enqueueTask(task);
                    }

                } else if (cause.name().equals("CANCELED")) {
                    // A cancelled task is not re-enqueued; a remaining file is marked partial (2),
                    // and no file means 0.
                    if (task.getFile().exists()) {
                        bean.setDownloadType(2);
                    } else {
                        bean.setDownloadType(0);
                    }
                } else if (cause != null && !StringUtils2.isEmpty(cause.name()) && cause.name().equals("ERROR")) {
                    bean.setDownloadType(2);
                    enqueueTask(task);
                } else {
                    bean.setDownloadType(0);
                    enqueueTask(task);
                }

            }
        };
    }

    /**
     * True only when every task is completed in okdownload, its file exists and its length equals
     * the fileSize of the material found by file name; no tasks gives false.
     */
    public boolean allTasksCompleted() {
        if (tasks == null || tasks.length == 0) {
            return false;
        }

        for (DownloadTask task : tasks) {
            if (!StatusUtil.isCompleted(task) || !task.getFile().exists()) {
                return false;
            }

            EnclosureBean bean = findMaterialByIdentification(task.getFilename());
            if (task.getFile().length() != bean.getFileSize()) {
                return false;
            }
        }

        return true;
    }

    /**
     * True when some uncompleted task's file name is in waitingTasks, meaning it failed after its
     * one re-enqueue; a file that finished afterwards is not counted.
     */
    public boolean hasWaitingTasks() {
        if (StringUtils2.isEmpty(waitingTasks)) {
            return false;
        }

        if (tasks == null || tasks.length == 0) {
            return false;
        }
        for (DownloadTask task : tasks) {
            if (!StatusUtil.isCompleted(task)) {
                if (waitingTasks.containsKey(task.getFilename())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void persistConfig() {
        if (context == null) {
            return;
        }
        saveConfig(context);
    }

    /**
     * Reports total span time and bytes per millisecond. Example: files of 1,000,000 bytes and
     * spans of 1,999 ms give 1,000,001 / 2,000 ≈ 500.0.
     */
    public void reportDownloadStats() {
        Map<String, Object> propertiesMap = new HashMap<>();
        long totalDuration = totalStudyDuration();
        propertiesMap.put("Downloadk_time", totalDuration);
        long dDownloaded = sumDownloadedBytes();
        double speed = (double) dDownloaded / totalDuration;
        propertiesMap.put("Downloadk_speed", speed);

        reportEvent("DownloadVoiceEffects", propertiesMap);

        // Spans are cleared after reporting so the next report covers only later runs.
        resetTimeRecord();
    }

    /**
     * Target total: a completed task counts its actual file length and an unfinished one its
     * material's fileSize; tasks with no file or no matching material add nothing.
     */
    public long totalExpectedBytes() {
        long expectedBytes = 0;
        for (DownloadTask task : tasks) {
            if (task == null) {
                continue;
            }
            File file = task.getFile();
            if (file == null) {
                continue;
            }
            long expectedLength;
            if (isTaskCompleted(task)) {
                expectedLength = file.length();
            } else {
                EnclosureBean bean = findMaterialByIdentification(task.getFilename());
                if (bean == null) {
                    continue;
                }
                expectedLength = bean.getFileSize();
            }
            expectedBytes += expectedLength;
        }

        return expectedBytes;
    }

    /**
     * Keeps remote entries that are absent locally or whose local file is missing (0) or partial
     * (2). Example: remote A, B, C with local A complete, B partial and C absent gives B and C.
     */
    private List<EnclosureBean> filterDownloadable(EnclosureListBean enclosureListBean) {
        List<EnclosureBean> narrowedMaterials = new ArrayList<>();

        for (int i = 0; i < enclosureListBean.getEnclosureList().size(); i++) {
            EnclosureBean bean = enclosureListBean.getEnclosureList().get(i);
            Iterator<EnclosureBean> it = this.config.getEnclosureList().iterator();
            boolean matched = false;
            while (it.hasNext()) {
                EnclosureBean local = it.next();
                if (bean.getIdentification().equals(local.getIdentification())) {
                    int localStatus = getDownloadStatus(local);
                    if (localStatus == 0 || localStatus == 2) {
                        narrowedMaterials.add(bean);
                    }
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                narrowedMaterials.add(bean);
            }
        }

        return narrowedMaterials;
    }

    private void applyNewConfig(EnclosureListBean enclosureListBean) {
        if (enclosureListBean == null || StringUtils2.isEmpty(enclosureListBean.getEnclosureList())) {
            setState(1);
            return;
        }

        // Entries with unusable suffixes are removed from the remote list before any comparison,
        // and the rest get their suffix set.
        filterValidSuffixes(enclosureListBean.getEnclosureList());

        if (materials == null) {
            materials = new ArrayList<>();
        } else {
            materials.clear();
        }

        // Reloads the saved list so the comparison uses stored entries with fresh on-disk
        // statuses.
        loadConfig();

        // With no stored entries every remote material is downloaded.
        if (config == null || StringUtils2.isEmpty(config.getEnclosureList())) {
            materials.addAll(enclosureListBean.getEnclosureList());
            config = enclosureListBean;
        } else {
            // Files of materials no longer listed are removed first; then only remote materials
            // not already complete locally are queued. In both branches the remote list becomes
            // the new config.
            removeStaleMaterials(enclosureListBean);
            List<EnclosureBean> addedMaterials = filterDownloadable(enclosureListBean);
            materials.addAll(addedMaterials);
            config = enclosureListBean;
        }

        // Saved before downloading so the new list is stored even if the run ends early.
        persistConfig();

        if (StringUtils2.isEmpty(materials)) {
            setState(1);
        } else {
            startDownload();
        }
    }

    /**
     * Setting 1 always runs stop, which cancels tasks and the timer, closes the open span and
     * saves config; the code ends a run only this way.
     */
    public void setState(int state) {
        ClassRemindDownloader.state = state;

        if (ClassRemindDownloader.state == 1) {
            stop();
        }
    }

    /**
     * A null record is first replaced by an empty one, so an empty record is written rather than
     * nothing.
     */
    public void saveTimeRecord(Context context) {
        if (timeRecord == null) {
            timeRecord = new DownloadGroup();
        }
        String _json = JSON.toJSONString(timeRecord);
        SharedPreferences mSP = context.getSharedPreferences("ClassRemindFlieDownload", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = mSP.edit();
        spEdit.putString("ClassRemindFlieDownload", _json);
        spEdit.apply();
    }

    /**
     * Ignored unless the state is 1, so a run in progress is never restarted; the context given
     * here serves all later work.
     */
    public void start(Context context) {
        if (getState() != 1) {
            return;
        }

        this.context = context;

        // 如果语音效果课件下载弹窗还在显示，则隐藏语音效果弹窗
        if (materialDialog != null) {
            if (materialDialog.isShowing()) {
                materialDialog.dismiss();
            }
            // Dropping the reference lets showMaterialDialog create a fresh dialog for the new
            // run.
            materialDialog = null;
        }

        fetchReminderConfig();
    }

    /**
     * Deletes a file only when it exists and sits directly in the download directory.
     */
    private void deleteMaterialFile(EnclosureBean material) {
        File file = getMaterialFile(material);
        if (file.exists() && isInDownloadDir(file)) {
            file.delete();
        }
    }

    /**
     * Compares canonical paths, so a name whose separators or "../" resolve elsewhere gives false;
     * an IOException while resolving also gives false.
     */
    private boolean isInDownloadDir(File file) {
        try {
            File base = getDownloadDir();
            String basePath = (base == null ? new File("") : base).getCanonicalPath();
            String parentPath = file.getCanonicalFile().getParent();
            return basePath.equals(parentPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Public, but its checks assume startDownload has set up tasks and both maps.
     */
    public void onProgressTick() {
        if (getState() != 3) {
            return;
        }

        // 根据关系计算出百分比
        float expectedBytes = totalExpectedBytes();
        float downloadBytes = getDownloadedBytes();

        // Example: expected 2,000,000 and downloaded 500,000 give 25. With expected 0 and
        // downloaded 0 the float result is NaN, which casts to 0.
        int progress = (int) (downloadBytes / expectedBytes * 100);
        // The dialog is updated only when it exists, is showing and the switch is 1.
        boolean dialogShown = materialDialog != null && materialDialog.isShowing()
                && config.getReminderMaterialDownloadSwitch() == 1;
        if (dialogShown) {
            materialDialog.setProgress(progress);
        }
        // A file has used its retry and failed again. Downloading stops and the state returns to
        // 1. When the dialog is shown, the error view offers onRetry, which restarts startDownload.
        if (hasWaitingTasks()) {
            setState(1);

            if (dialogShown) {
                // 加载中断关闭
                materialDialog.showError();
            }
            return;
        }

        // Completion needs both a 100 percent figure and verified file sizes. setState(1) runs
        // stop, which already closes the open span, so the closeOpenTimeSpan call that follows
        // finds none open before the stats are reported.
        if (progress == 100 && allTasksCompleted()) {
            setState(1);

            closeOpenTimeSpan();

            reportDownloadStats();

            if (config.getReminderMaterialDownloadSwitch() == 1) {
                if (materialDialog != null && materialDialog.isShowing()) {
                    // The success toast appears only while the dialog is visible with the switch
                    // on.
                    ToastUtils2.show(context, "恭喜升级成功");
                }
            }

        }

    }

    /**
     * Local entries absent from the remote list lose their file and their entry; i steps back
     * after each removal so the next entry is not skipped.
     */
    private void removeStaleMaterials(EnclosureListBean enclosureListBean) {
        for (int i = 0; i < this.config.getEnclosureList().size(); i++) {
            EnclosureBean localItem = this.config.getEnclosureList().get(i);
            Iterator<EnclosureBean> it = enclosureListBean.getEnclosureList().iterator();
            boolean matched = false;
            while (it.hasNext()) {
                EnclosureBean tn = it.next();
                if (localItem.getIdentification().equals(tn.getIdentification())) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                deleteMaterialFile(localItem);
                this.config.getEnclosureList().remove(i);
                i--;
            }
        }
    }

    /**
     * 0 when the file is missing, 2 when shorter than fileSize, otherwise 1, so a file longer than
     * fileSize also counts as complete.
     */
    private int getDownloadStatus(EnclosureBean bean) {
        File file = getMaterialFile(bean);
        if (!file.exists()) {
            return 0;
        }

        if (file.length() < bean.getFileSize()) {
            return 2;
        }

        return 1;
    }

    /**
     * 获取素材本地存放地址
     */
    public File getMaterialFile(EnclosureBean bean) {
        File parent = getDownloadDir();
        // The same name buildDownloadTasks gives each task, so this is the file that material's
        // task writes.
        String fileName = bean.getIdentification() + bean.getSuffix();
        return new File(parent, fileName);
    }

    /**
     * Does nothing while config is null; apply writes the JSON in the background.
     */
    public void saveConfig(Context context) {
        if (config == null) {
            return;
        }
        String _json = JSON.toJSONString(config);
        SharedPreferences mSP = context.getSharedPreferences("ClassRemind_v208", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = mSP.edit();
        spEdit.putString("ClassRemind_v208", _json);
        spEdit.apply();
    }

    /**
     * The suffix is taken from the last dot in the URL. Entries are dropped when the URL has no
     * dot, when the suffix ends with "." or when identification plus suffix would not resolve
     * directly inside the download directory. For example, a URL ending in "a.b/c" gives ".b/c",
     * which points into a subdirectory, so that entry is removed. The index steps back after each
     * removal so the next element is not skipped.
     */
    private void filterValidSuffixes(List<EnclosureBean> enclosureBeans) {
        for (int i = 0; i < enclosureBeans.size(); i++) {
            EnclosureBean bean = enclosureBeans.get(i);
            int pos = bean.getUrl().lastIndexOf(".");
            String suffix = pos < 0 ? "" : bean.getUrl().substring(pos);
            if (StringUtils2.isEmpty(suffix) || !suffix.startsWith(".") || suffix.endsWith(".")
                    || !isInDownloadDir(new File(getDownloadDir(), bean.getIdentification() + suffix))) {
                enclosureBeans.remove(i);
                i--;
            } else {
                bean.setSuffix(suffix);
            }
        }
    }

    /**
     * First failure per file name: record it, cancel the task, and enqueue it again on the
     * dispatcher. A later failure only adds it to waitingTasks. Both maps must have been created
     * by startDownload.
     */
    private void enqueueTask(DownloadTask task) {
        String filename = task.getFilename();
        if (!queuedTasks.containsKey(filename)) {
            queuedTasks.put(filename, task);

            task.cancel();

            OkDownload.with().downloadDispatcher().enqueue(task);

        } else {
            waitingTasks.put(filename, task);
        }
    }

    /**
     * The empty record is saved at once, replacing the stored spans.
     */
    public void resetTimeRecord() {
        timeRecord = new DownloadGroup();
        saveTimeRecord(context);
    }

    /**
     * Returns the first config entry whose identification occurs within fileName, and only if its
     * file is complete; if that first match is incomplete the result is null even when a later
     * entry would match. Example: "ab.mp3" with entries "a" (partial) then "ab" returns null.
     */
    public EnclosureBean findMaterialByName(String fileName) {
        if (StringUtils2.isEmpty(fileName)) {
            return null;
        }

        for (EnclosureBean bean : config.getEnclosureList()) {
            if (fileName.contains(bean.getIdentification())) {
                if (getDownloadStatus(bean) == 1) {
                    return bean;
                }
                return null;
            }
        }
        return null;
    }

    /**
     * The argument is a task file name; it is compared with identification plus suffix across
     * materials, not config.
     */
    private EnclosureBean findMaterialByIdentification(String identification) {
        if (StringUtils2.isEmpty(identification)) {
            return null;
        }

        for (EnclosureBean bean : materials) {
            if (identification.equals(bean.getIdentification() + bean.getSuffix())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Cancels only when a task is pending or running; the timer field is cleared so
     * startProgressTimer can create a new one.
     */
    public void stop() {
        if (hasActiveTasks()) {
            DownloadController.getInstance().cancelAll();
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        closeOpenTimeSpan();

        persistConfig();
    }

    /**
     * An empty stored value gives an empty record; otherwise the parsed record replaces the
     * current one.
     */
    public void loadTimeRecord(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ClassRemindFlieDownload", Context.MODE_PRIVATE);
        String _json = sp.getString("ClassRemindFlieDownload", "");
        if (StringUtils2.isEmpty(_json)) {
            timeRecord = new DownloadGroup();
            return;
        }
        timeRecord = JSON.parseObject(_json, DownloadGroup.class);
    }

    /**
     * A null task counts as not completed.
     */
    public boolean isTaskCompleted(DownloadTask task) {
        if (task == null) {
            return false;
        }
        return StatusUtil.isCompleted(task);
    }

    /**
     * A null property map is sent as an empty one.
     */
    public void reportEvent(String eventName, Map<String, Object> propertiesMap) {
        if (propertiesMap == null) {
            propertiesMap = new HashMap<>();
        }
        SensorsAnalytics.trackProperties(propertiesMap, eventName);
    }

    /**
     * Registers an existing file as a complete material: the text before the last dot is the
     * identification and the rest, dot included, the suffix, so the name must contain a dot or
     * substring throws. Example: "bell.mp3" gives "bell" and ".mp3" with type 0; any other suffix
     * gives type 1.
     */
    public void importLocalFile(Context context, File file) {
        EnclosureBean bean = new EnclosureBean();

        int pos = file.getName().lastIndexOf(".");
        String identification = file.getName().substring(0, pos);

        String suffix = file.getName().substring(pos);

        bean.setUrl("");
        bean.setIdentification(identification);
        bean.setFileSize(file.length());
        bean.setType(".mp3".equals(suffix) ? 0 : 1);
        bean.setDownloadType(1);
        bean.setPriority(1);
        bean.setSuffix(suffix);


        // With no config loaded, a new one is created with the dialog switch set to 1.
        if (config == null) {
            config = new EnclosureListBean();
            config.setReminderMaterialDownloadSwitch(1);
        }

        if (config.getEnclosureList() == null) {
            config.setEnclosureList(new ArrayList<EnclosureBean>());
        }

        config.getEnclosureList().add(bean);

        saveConfig(context);
    }


    /**
     * Holder class loaded on first use, giving lazy creation without explicit locking.
     */
    private static class SingletonHolder {

        private static final ClassRemindDownloader instance = new ClassRemindDownloader();

    }

}
