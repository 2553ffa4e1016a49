/*
 * Singleton that downloads one list of files into the offline cache directory with OkDownload,
 * keeping at most five tasks in flight and retrying each file until it has failed five times.
 * start rebuilds the per-file DownloadInfo list from what is already cached, then starts the first
 * batch of tasks. A single shared listener updates each item when its task ends and starts the
 * next pending item. The caller polls getProgress, which also runs completion: in zip mode it
 * verifies and unpacks the archive, and on failure it cancels everything and posts a message to
 * the Handler. Per-group download time spans are kept in SharedPreferences and are later summed
 * for analytics.
 */
package com.zalnotra.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.rcmpt.analytics.SensorsAnalytics;
import com.talmeno.http.IProgress;
import com.talmeno.utils.FileUtils;
import com.talmeno.utils.ZipUtils;
import com.zalnotra.model.DownloadGroup;
import com.zalnotra.model.DownloadInfo;
import com.zalnotra.model.FileBean;
import com.zalnotra.model.LessonBean;
import com.zalnotra.util.FileChecksum;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import app.logupload.LogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 多 OkDownload Task 并行下载
 */
public class DownloadController {
    /**
     * 静态内部类实现单例
     */
    private static class InstanceHolder {
        /**
         * The holder class is loaded only on the first getInstance call, so the JVM creates the
         * single instance lazily and only once.
         */
        private final static DownloadController instance = new DownloadController();
    }

    /**
     * Set to true at the start of start, even when start returns early, and set back to false by
     * cancelAll or when getProgress sees the group finish.
     */
    public boolean downloading = false; // 是否下载中
    private Context context;
    private Handler handler; // 下载结果回调
    private String groupKey; // 组ID
    private List<DownloadInfo> fileItems; // 要下载的总的文件列表
    private List<DownloadGroup> groups; // 总的下载任务组
    private DownloadListener downloadListener;
    /**
     * Chooses both the completion path in getProgress and the suffix ("zip" or "list") of the
     * group id used for time records.
     */
    private boolean zipMode; // 是否zip模式
    /**
     * Its getZipCrc value is compared with the CRC32 computed from the downloaded archive in
     * finishZipDownload.
     */
    private LessonBean zipInfo; // serverInfo, 属于zip模式下才需要
    private String courseType; // 课程类型
    private String termType; // 学年类型
    private String grade; // 年级
    /**
     * Holds the tutuEndTime passed to start; reportDownloadStats only compares the current time
     * against it.
     */
    private long startTime; // 下载点击开始时间
    /**
     * Set only by the unzip onDone callback; until then getProgress caps zip-mode progress at 990.
     */
    private boolean unzipDone = false; // 解压缩结束

    /**
     * Building the listener here gives every task this controller enqueues the same
     * DownloadListener instance.
     */
    private DownloadController() {
        initListener();
    }

    public static final DownloadController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Sums the declared sizes of all files, not the bytes already cached, and returns 0 when no
     * group key has been set yet.
     */
    public long getTotalSize() {
        long total = 0;
        if(StringUtils2.isEmpty(groupKey)) {
            return total;
        }
        for (DownloadInfo item : fileItems) {
            if (item != null && item.getFileBean() != null) {
                long allSize = item.getFileBean().getSize();
                total += allSize;
            }
        }
        return total;
    }

    /**
     * Reads live byte counts only for running items in state 2 that still hold a task with
     * breakpoint info, and caches that offset into the item; every other item contributes the size
     * stored by loadFileItems or taskEnd.
     */
    public long getDownloadedSize() {
        long downloaded = 0;
        for (DownloadInfo item : fileItems) {
            if (item != null && item.getFileBean() != null) {
                // State 2 is set by taskStart, so an item that was only enqueued still reports its
                // stored size until its task actually begins.
                if (item.getDownloadState() == 2
                        && item.isTaskIng() && item.getTask() != null && item.getTask().getInfo() != null) {
                    long totalOffset = item.getTask().getInfo().getTotalOffset();
                    item.setDownloadSize(totalOffset);
                    downloaded += totalOffset;
                } else {
                    downloaded += item.getDownloadSize();
                }
            }
        }
        return downloaded;
    }

    /**
     * Counts every item not in state 1, including items that have already reached the retry limit.
     */
    private int countUnfinished() {
        int counter = 0;
        for (DownloadInfo item : fileItems) {
            if (item.getDownloadState() != 1) {
                counter++;
            }
        }
        return counter;
    }

    /**
     * Scans in list order; requeueItem moves retried items to the end, so untried files are picked
     * before files that just failed.
     */
    private DownloadInfo nextPendingItem() {
        for (DownloadInfo item : fileItems) {
            if (item != null
                    && item.getDownloadState() != 1
                    && !item.isTaskIng() && item.getFailureCount() < 5) {
                return item;
            }
        }
        return null;
    }

    private DownloadInfo findItemByTask(DownloadTask task) {
        if (!StringUtils2.isEmpty(fileItems) && task != null && !StringUtils2.isEmpty(task.getFilename())) {
            for (DownloadInfo item : fileItems) {
                // The task filename is pid + suffix. Only the item whose pid + suffix equals that
                // name matches, so one pid being a prefix of another does not matter.
                if (item != null && task.getFilename().equals(item.getFileBean().getPid() + item.getFileBean().getSuffix())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Puts an ended item back into the pending pool; the download type set by taskEnd decides how
     * its retry counter changes.
     */
    private void requeueItem(DownloadInfo item) {
        if (item  == null) {
            return;
        }
        // For example, a COMPLETED task with a wrong file size sets type 0, so its counter drops
        // back to 0, while an ERROR sets type 3 and a counter of 2 becomes 3.
        if (item.getFileBean().getDownloadType() == 0) { // 重新恢复，重试次数清0
            item.setFailureCount(0);
        } else if (item.getFileBean().getDownloadType() == 3) { // 发生异常，重试次数+1
            item.setFailureCount(item.getFailureCount() + 1);
        }
        item.setDownloadState(0);
        item.setTaskIng(false);
        item.setTask(null);
        // Once the count reaches 5, nextPendingItem skips the item and getDownloadStatus counts it
        // as an error, so this log marks the file as given up.
        if (item.getFailureCount() >= 5) {
            // 单个文件失败次数：5
            Map<String, Object> properties = new LinkedHashMap<>();
            properties.put("action", "单个文件失败次数：5");
            properties.put("taskInfo", JSON.toJSONString(item));
            LogManager.getInstance().log("OfflineDownload", properties);
        }
        // Removing and re-adding moves the item to the tail of the list, which sets the retry
        // order that nextPendingItem follows.
        fileItems.remove(item);
        fileItems.add(item);
    }

    /**
     * Sends what = 1 on every failure path; the Handler is the one passed to the latest start
     * call.
     */
    private void notifyHandler() {
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    /**
     * Does nothing if the file is already complete or already has a task, so a second call for the
     * same item enqueues no duplicate.
     */
    private void startItemTask(DownloadInfo item) {
        if (item.getDownloadState() != 1
                && !item.isTaskIng()) {
            String filename = item.getFileBean().getPid() + item.getFileBean().getSuffix();
            File dir = new File(OfflineCacheManager.getInstance().cacheDir, "");
            DownloadTask task = new DownloadTask.Builder(item.getFileBean().getParseUrl(), dir)
                    .setFilename(filename).setPassIfAlreadyCompleted(true)
                    .setPriority(item.getFileBean().getPriority())
                    .setPreAllocateLength(false).build();
            // Marked running before enqueue so that nextPendingItem, possibly called from the
            // listener, cannot choose this item again while its task is queued.
            item.setTaskIng(true);
            item.setTask(task);
            task.enqueue(downloadListener);
        }
    }

    /**
     * 获取整体进度
     */
    public int getProgress(long tutuEndTime) {
        // Returns per-mille progress: for example, 1500 of 2000 bytes gives 1500 / 2000 × 1000 =
        // 750.
        long total = getTotalSize();
        long progress = getDownloadedSize();
        float fi = progress;
        float ff = total;
        // When downloaded bytes exceed the argument, both values are reduced by it: for example,
        // total 2000, downloaded 1500 and argument 500 give 1000 / 1500 × 1000 = 666.
        if (progress > tutuEndTime) {
            fi = progress - tutuEndTime;
            ff = total - tutuEndTime;
        }
        int progressI = (int) (fi / ff * 1000);
        // Completion handling runs when progress reaches exactly 1000, or when every file left has
        // hit the retry limit; otherwise rounding below that leaves the group downloading.
        if (progressI == 1000 || getDownloadStatus() == 3) {
            downloading = false;
            // Re-read after setting downloading to false; status 2 falls through both branches and
            // the computed value is returned unchanged.
            int currentStatus = getDownloadStatus();
            if (currentStatus == 1) { // 下载完成
                if (zipMode) {
                    finishZipDownload();
                } else {
                    closeOpenTimeRecord();
                }
            } else if (currentStatus == 3) { // 出现错误
                cancelAll();
                notifyHandler();
                return -1;
            }
        }
        // Holds the display at 990 until unzipping reports done, so reaching 1000 bytes-wise does
        // not read as finished before the files are unpacked.
        if (zipMode && !unzipDone) {
            if (progressI > 990) {
                progressI = 990;
            }
        }
        return progressI;
    }

    /**
     * 取消所有下载任务
     * 同时也保存进度
     */
    public void cancelAll() {
        // cancelAll on the shared OkDownload dispatcher stops every queued and running task, and
        // each ends in the listener with CANCELED, which keeps partial files for a later resume
        // and starts no new item; any exception is only printed.
        try {
            OkDownload.with().downloadDispatcher().cancelAll();
            OfflineCacheManager.getInstance().saveToPreferences(context);
            downloading = false;
            closeOpenTimeRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes entries whose id equals the plain group key, then persists the remaining list.
     */
    public void clearGroup() {
        if (!StringUtils2.isEmpty(groups)) {
            for (int i = 0; i < groups.size(); i++) {
                if (!StringUtils2.isEmpty(groups.get(i).getGroupId())
                        && groups.get(i).getGroupId().equals(groupKey)) {
                    groups.remove(i);
                }
            }
        }
        saveGroups(context);
    }

    /**
     * Runs once all items are in state 1; a CRC mismatch, an unzip exception or an empty list all
     * end in cancelAll and a Handler message.
     */
    private void finishZipDownload() {
        if (!fileItems.isEmpty()) {
            // Uses the first item whose file type is 3 as the archive, falling back to the first
            // item when none has that type.
            FileBean zipFile = fileItems.get(0).getFileBean();
            for (DownloadInfo info : fileItems) {
                if (info.getFileBean().getFlieType() == 3) {
                    zipFile = info.getFileBean();
                    break;
                }
            }
            String zipName = zipFile.getPid() + zipFile.getSuffix();
            File zipF = new File(OfflineCacheManager.getInstance().cacheDir, zipName);

            // The archive is unpacked only if its CRC32 equals the value from zipInfo; otherwise
            // it is deleted so the next start downloads it again.
            String crc32 = FileChecksum.computeCrc32(zipF);
            if (crc32.equals(zipInfo.getZipCrc())) { // 下载zip的校验码和服务器的一致
                // 解压小文件zip
                try {
                    unzipFile(zipF.getAbsolutePath(), OfflineCacheManager.getInstance().cacheDir.getAbsolutePath());
                    // Walks the whole cache directory, not only the entries from this archive, so
                    // any matching file there is renamed as well.
                    for (File xx : Objects.requireNonNull(OfflineCacheManager.getInstance().cacheDir.listFiles())) { // 把小文件重命名
                        String name = xx.getName();
                        if (!name.contains("_") && name.endsWith(OfflineCacheManager.mp4Suffix)) {
                            // Keeps the text before the first '.' and appends the mp4 suffix
                            // again: a name "a.b" followed by the suffix becomes "a" followed by
                            // the suffix; names containing '_' are left as they are.
                            String newName = name.substring(0, name.indexOf('.')) + OfflineCacheManager.mp4Suffix;
                            File newFilePath = new File(OfflineCacheManager.getInstance().cacheDir, newName);
                            // An existing target is deleted first, since renameTo onto an existing
                            // file can fail on Android.
                            if (newFilePath.exists()) {
                                newFilePath.delete();
                            }
                            xx.renameTo(newFilePath);
                        }
                    }
                    closeOpenTimeRecord();
                    FileUtils.deleteFile(zipF); // 解压完删除zip
                } catch (Exception e) {
                    // The archive is deleted here too, so a failed unpack is retried from a fresh
                    // download.
                    cancelAll();
                    notifyHandler();
                    FileUtils.deleteFile(zipF);
                }
            } else {
                cancelAll();
                notifyHandler();
                FileUtils.deleteFile(zipF);
            }
        } else {
            cancelAll();
            notifyHandler();
        }
    }

    /**
     * 启动下载，返回数据给Handler
     */
    public void start(Context ctx, Handler handler, String groupKey, List<FileBean> files, long tutuEndTime, boolean zipMode, LessonBean zipF) {
        // Configuration fields are assigned only after the early returns, so a call with no files
        // or nothing left to fetch keeps the previous handler, group key and mode.
        downloading = true;
        if (StringUtils2.isEmpty(files)) {
            return;
        }
        // Rebuilds fileItems from the cached file lengths, so any items from an earlier call are
        // discarded.
        loadFileItems(ctx, files);
        downloading = true;
        if (StringUtils2.isEmpty(fileItems)) {
            return;
        }
        // When every file is already complete, no tasks or time records are created.
        int needDownload = countUnfinished();
        if (needDownload == 0) {
            OfflineCacheManager.getInstance().saveToPreferences(context);
            return;
        }
        this.groupKey = groupKey;
        this.zipMode = zipMode;
        this.zipInfo = zipF;
        context = ctx;
        this.groupKey = groupKey;
        this.handler = handler;
        this.startTime = tutuEndTime;
        getInstance().loadGroups(ctx);
        openTimeRecord();
        // Starts min(unfinished, 5) tasks: with 12 unfinished files, 5 start now and each
        // non-cancelled taskEnd starts one more, keeping up to five running.
        int concurrencyCount = needDownload > 5 ?
                5 : needDownload; // 实际可以并行数
        for (int i = 0; i < concurrencyCount; i++) {
            DownloadInfo item = nextPendingItem();
            if (item != null) {
                startItemTask(item);
            }
        }
    }

    /**
     * The early return keeps a single listener instance, which matters because findItemByTask maps
     * every callback back to fileItems by filename.
     */
    public void initListener() {
        if (downloadListener != null) {
            return;
        }
        downloadListener = new DownloadListener() {
            @Override
            public void taskStart(@NonNull DownloadTask task) {
                // Callbacks for a task whose filename matches no current item are ignored, for
                // example tasks left over from an earlier list.
                DownloadInfo item = findItemByTask(task);
                if (item != null) {
                    item.setDownloadState(2); // 开始下载
                }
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
                // Sets the item's state from the end cause, then starts another pending item
                // unless the task was cancelled.
                DownloadInfo item = findItemByTask(task);
                if (item != null && item.getFileBean() != null) {
                    if (cause.name().equals("COMPLETED")) { // 下载完成
                        // A COMPLETED task counts as done only if the file on disk has exactly the
                        // declared size; otherwise the file is deleted and the item is requeued
                        // with its retry counter reset.
                        if (task.getFile().exists()
                                && task.getFile().length() == item.getFileBean().getSize()) { // 是否下载完成，还需要判断文件大小
                            item.setDownloadState(1);
                            item.setDownloadSize(item.getFileBean().getSize());
                            item.getFileBean().setDownloadType(1);
                            item.setTaskIng(false);
                            item.setTask(null);
                            OfflineCacheManager.getInstance().saveToPreferences(context);
                        } else {
                            if (task.getFile().exists()) {
                                task.getFile().delete();
                            }
                            item.setDownloadState(0);
                            item.getFileBean().setDownloadType(0);
                            item.setTaskIng(false);
                            item.setTask(null);
                            requeueItem(item);
                        }
                    } else if (cause.name().equals("CANCELED")) { // 手动取消
                        // A cancelled task whose partial file exists is marked partially
                        // downloaded (state and type 2) without touching its retry counter, so the
                        // next start resumes it.
                        if (task.getFile().exists()) {
                            item.setDownloadState(2);
                            item.getFileBean().setDownloadType(2);
                        } else {
                            item.setDownloadState(0);
                            item.getFileBean().setDownloadType(0);
                        }
                        item.setTaskIng(false);
                        item.setTask(null);
                    } else if (cause != null && !StringUtils2.isEmpty(cause.name())
                            && cause.name().equals("ERROR")) { // 发生错误
                        // Type 3 makes requeueItem add one to the failure count.
                        item.setDownloadState(0);
                        item.getFileBean().setDownloadType(3);
                        requeueItem(item);
                    } else {
                        item.setDownloadState(0);
                        item.getFileBean().setDownloadType(3);
                        requeueItem(item);
                        // Causes other than COMPLETED, CANCELED and ERROR are also counted as
                        // failures; for .json files the partial file is deleted so the next
                        // attempt starts from zero.
                        if (task.getFilename().endsWith(".json")) {
                            FileUtils.deleteFile(task.getFile()); // 对于json文件下载失败，要删除已下部分
                        }
                    }

                    // Cancelled tasks do not pull a new item, so cancelAll empties the queue
                    // instead of refilling it.
                    if (!cause.name().equals("CANCELED")) { // 事件回调，不能是手动取消
                        // Replaces the ended task with the next pending item, which holds the pool
                        // at its size until nothing eligible is left.
                        DownloadInfo item2 = nextPendingItem();
                        if (item2 != null) {
                            startItemTask(item2);
                        }
                    }
                    for (DownloadInfo item2 : fileItems) { // 查看所有下载任务状态
                        if (item2 == null
                                || item2.getDownloadState() == 1
                                || item2.getFailureCount() >= 5) {
                            continue;
                        }
                        if (item2.isTaskIng()) { // 存在有任务下载
                            continue;
                        }
                    }
                }
            }
        };
    }

    /**
     * 获取下载状态
     * downloadStatus: 0- 无任务，1- 全部完成，2- 下载中，3- 完成但有失败的文件
     */
    public int getDownloadStatus() {
        // Returns 0 for an empty list or any null item, 1 when every item is done, 3 when the rest
        // are done but at least one hit the retry limit, and 2 otherwise.
        if (StringUtils2.isEmpty(fileItems)) {
            return 0;
        }
        boolean finished = true; // 是否都完成
        boolean error = false;  // 是否有错误的
        // For example, two files in state 1 and one with five failures give finished = true and
        // error = true, so the result is 3.
        for (DownloadInfo item : fileItems) {
            if (item == null) {
                return 0;
            }
            if (item.getFailureCount() >= 5) {
                error = true;
                continue;
            }
            if (item.getDownloadState() != 1) {
                finished = false;
            }
        }
        if (finished) {
            return error ? 3 :
                    1;
        }
        return 2;
    }

    public void saveGroups(Context context) {
        if (context == null) {
            return;
        }
        if (groups == null) {
            groups = new ArrayList<>();
        }
        // An empty list serializes to "[]", which is not empty, so it is still written.
        String str = JSON.toJSONString(groups);
        // The write is skipped when the serialized text equals this literal, leaving the stored
        // value unchanged.
        if(!StringUtils2.isEmpty(str) && !"[{\"groupId\":\"nulllist\"}]".equals(str)){
            SharedPreferences.Editor editor = context.getSharedPreferences("OffLineFlieDownload", Context.MODE_PRIVATE).edit();
            editor.putString("OffLineFlieDownload", str);
            editor.apply();
        }
    }

    /**
     * The progress callbacks come from ZipUtils; onError cancels all downloads and deletes the
     * archive, while onDone sets unzipDone.
     */
    private void unzipFile(String zip, String unzipPath) {
        ZipUtils.UnZipFolder(zip, unzipPath, new IProgress() {
            @Override
            public void onDone() {
                unzipDone = true;
            }

            @Override
            public void onProgress(int cur) {

            }

            @Override
            public void onError(String e) {
                cancelAll();
                notifyHandler();
                FileUtils.deleteFile(zip);
            }
        });
    }

    /**
     * 恢复
     */
    private void loadFileItems(Context context, List<FileBean> files) {
        // The list object is reused and cleared rather than replaced, so it is the same list the
        // listener reads through the fields.
        if (fileItems == null) {
            fileItems = new ArrayList<>();
        } else {
            fileItems.clear();
        }
        for (int i = 0; i < files.size(); i++) {
            FileBean item = files.get(i);
            // A file whose cached length is 1000 against a declared size of 1000 gets state 1; a
            // cached length of 400 gets state 2 with downloadSize 400.
            long downloadedLength = OfflineCacheManager.getInstance()
                    .getFileLength(context, item.getPid() + item.getSuffix());
            // 0- 未下载，1- 已完整下载，2- 部分下载
            int downloadState = downloadedLength == 0 ? 0 : downloadedLength == item.getSize() ? 1 : 2;
            fileItems.add(new DownloadInfo(item,
                    downloadState, downloadedLength));
        }
    }

    /**
     * 清除当前组的下载记录
     */
    public void init(Context ctx, String groupKey) {
        // Stores the context and key that clearGroup and saveGroups use.
        context = ctx;
        this.groupKey = groupKey;
        clearGroup();
    }

    /**
     * Replaces the in-memory group list with the stored JSON array, or with an empty list when
     * nothing is stored.
     */
    public void loadGroups(Context context) {
        SharedPreferences sp = context.getSharedPreferences("OffLineFlieDownload", Context.MODE_PRIVATE);
        String jsonStr = sp.getString("OffLineFlieDownload", "");
        if(StringUtils2.isEmpty(jsonStr)){
            groups = new ArrayList<>();
            return;
        }
        groups = JSON.parseArray(jsonStr, DownloadGroup.class);
    }

    private void openTimeRecord() {
        // Time records use the group key plus "zip" or "list", so both modes of one group keep
        // separate span lists.
        DownloadGroup recordGroup = findOrCreateGroup(groupKey + (zipMode ? "zip" : "list"));
        if (recordGroup.getTimes() == null) {
            recordGroup.setTimes(new ArrayList<DownloadGroup.TimeSpan>());
        }
        // 上一个未关闭的关闭一下，开始时间 非 空，结束时间 空
        for (DownloadGroup.TimeSpan timeSpan : recordGroup.getTimes()) {
            // Closes the first span left open by an earlier session, using the latest modification
            // time of cached files for items in state 0; if none of them exists, the end stays 0.
            if (timeSpan.getStart() != 0 && timeSpan.getEnd() == 0) {
                timeSpan.setEnd(latestFileModified());
                break;
            }
        }
        DownloadGroup.TimeSpan openTimeSpan = new DownloadGroup.TimeSpan();
        openTimeSpan.setStart(System.currentTimeMillis());
        recordGroup.getTimes().add(openTimeSpan);
        saveGroups(context);
    }

    /**
     * Only items in state 0 with a file on disk count, and 0 is returned when there are none.
     */
    private long latestFileModified() {
        if (StringUtils2.isEmpty(fileItems)) {
            return 0;
        }
        long latestTime = 0;
        for (DownloadInfo item : fileItems) {
            if (item != null && item.getFileBean() != null && item.getDownloadState() == 0) {
                File existF = new File(OfflineCacheManager.getInstance().cacheDir, item.getFileBean().getPid() + item.getFileBean().getSuffix());
                if (existF.exists()) {
                    latestTime = Math.max(latestTime, existF.lastModified());
                }
            }
        }
        return latestTime;
    }

    private void closeOpenTimeRecord() {
        // Ends the first open span at the current time and persists the list; nothing happens when
        // the group has no spans.
        DownloadGroup recordGroup = findOrCreateGroup(groupKey + (zipMode ? "zip" : "list"));
        if(StringUtils2.isEmpty(recordGroup.getTimes())) {
            return;
        }
        // 头个未关闭时间进行关闭
        for (DownloadGroup.TimeSpan timeSpan : recordGroup.getTimes()) {
            if (timeSpan.getStart() != 0 && timeSpan.getEnd() == 0) {
                timeSpan.setEnd(System.currentTimeMillis());
                break;
            }
        }
        saveGroups(context);
    }

    /**
     * A new group is added to the in-memory list only; it reaches storage on the next saveGroups
     * call.
     */
    private DownloadGroup findOrCreateGroup(String groupId) {
        if (groups != null) {
            for (DownloadGroup group : groups) {
                if (group != null && !StringUtils2.isEmpty(group.getGroupId())
                        && group.getGroupId().equals(groupId)) {
                    return group;
                }
            }
        } else {
            groups = new ArrayList<>();
        }
        DownloadGroup newGroup = new DownloadGroup();
        newGroup.setGroupId(groupId);
        groups.add(newGroup);
        return newGroup;
    }

    /**
     * Reads the three course values from the map; they are attached to every event sent through
     * reportEvent.
     */
    public void setCourseInfo(Map<String, Object> jsonObject) {
        courseType = (String) jsonObject.get("Course_type");
        termType = (String) jsonObject.get("Term_type");
        grade = (String) jsonObject.get("Grade");
    }

    /**
     * Adds the course fields to the caller's map itself, creating a new map only when null is
     * passed.
     */
    public void reportEvent(String eventName, Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("Course_type", courseType);
        params.put("Term_type", termType);
        params.put("Grade", grade);
        SensorsAnalytics.trackProperties(params, eventName);
    }

    /**
     * Sends one summary event for the group and then clears the group's records.
     */
    public void reportDownloadStats() {
        Map<String, Object> params = new HashMap<>();
        params.put("Downloadstartk_class", System.currentTimeMillis() > startTime ? "是" : "否");
        long totalElapsedTime = totalElapsedTime();
        params.put("Downloadk_time", totalElapsedTime);
        // Bytes per millisecond: spans 1000–5000 and 6000–8000 give 1 + 4000 + 2000 = 6001 ms, and
        // 3,000,000 bytes give 3,000,001 / 6001 ≈ 499.9.
        params.put("Downloadk_speed", totalFileSize() / (double) totalElapsedTime);
        params.put("Download_scheme", zipMode ? "小文件打包下载" : "单个下载");
        reportEvent("DownloadkendLoading", params);
        clearGroup();
    }

    private long totalFileSize() {
        // Starts at 1, so the reported size is one more than the sum of the declared sizes.
        long total = 1;
        for (DownloadInfo item : fileItems) {
            if (item != null && item.getFileBean() != null) {
                total += item.getFileBean().getSize();
            }
        }
        return total;
    }

    private long totalElapsedTime() {
        // Starts at 1, so the divisor in reportDownloadStats is never zero; only closed spans
        // whose start is before their end are added.
        long total = 1;
        for (DownloadGroup group : groups) {
            if (group != null && !StringUtils2.isEmpty(group.getGroupId())
                    && group.getGroupId().equals(groupKey + (zipMode ? "zip" : "list"))
                    && !StringUtils2.isEmpty(group.getTimes())) {
                for (DownloadGroup.TimeSpan timeSpan : group.getTimes()) {
                    if (timeSpan.getStart() != 0 && timeSpan.getEnd() != 0
                            && timeSpan.getStart() < timeSpan.getEnd()) {
                        total += timeSpan.getEnd() - timeSpan.getStart();
                    }
                }
            }
        }
        return total;
    }
}
