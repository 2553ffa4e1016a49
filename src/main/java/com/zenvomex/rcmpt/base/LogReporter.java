/*
 * Batches log lines as JSON and uploads them through LogApi. The log methods build one JSON entry
 * and queue it in memory. flushPending moves that queue into the disk cache under LoggerCache.
 * flush gathers the cache and the queue into one upload and empties both, and a failed upload puts
 * its batch back into the cache. A timer and a 50-entry threshold decide when flush runs, and
 * while enabled is false, start, log, flushPending and uploadLogs return at once.
 */
package com.zenvomex.rcmpt.base;

import android.os.Build;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.rcmpt.AppConfig;
import com.zenvomex.rcmpt.net.LogApi;
import com.zenvomex.rcmpt.net.ResponseTransformer;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class LogReporter {
    private boolean enabled = false;

    private LogReporter() {
        new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.CHINA);
        // The queue is created before start, so a timer task never finds it null; 50 is only its
        // starting capacity.
        pendingLogs = new ArrayDeque<>(50);
        start();
    }

    public static final LogReporter getInstance() {
        return LogReporterHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM builds INSTANCE once, on the first getInstance call, under
     * class-initialization locking.
     */
    private static class LogReporterHolder {
        private static final LogReporter INSTANCE = new LogReporter();
    }

    /**
     * Size of the disk cache as last loaded or saved. logWithRemark adds it to the queue size, so
     * it can decide when to flush without reading disk.
     */
    private int cachedCount = 0;

    /**
     * One log record. fastjson serializes it through its public getters, one per field, which
     * supply the JSON keys.
     */
    private static class LogEntry implements Serializable {

        /**
         * logtype : DEF
         * userId : 132
         * role : 2
         * fromId : 100
         * os : Android
         * osDetail : Quanta S714
         * appVersion : 0.9.1
         * appDetail : app detail
         * time : 1231231231
         * detail : ac log0
         * remark : log remark
         */

        private String logtype;
        private String userId;
        private int role;
        private int fromId;
        private String os;
        private String osDetail;
        private String appVersion;
        private String appDetail;
        private long time;
        private String detail;
        private String remark;

        public LogEntry(String logtype, String userId, int role, int fromId, String os, String osDetail, String appVersion, String appDetail, long time, String detail, String remark) {
            this.logtype = logtype;
            this.userId = userId;
            this.role = role;
            this.fromId = fromId;
            this.os = os;
            this.osDetail = osDetail;
            this.appVersion = appVersion;
            this.appDetail = appDetail;
            this.time = time;
            this.detail = detail;
            this.remark = remark;
        }

        public String getAppDetail() {
            return appDetail;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getDetail() {
            return detail;
        }

        public int getFromId() {
            return fromId;
        }

        public String getLogtype() {
            return logtype;
        }

        public String getOs() {
            return os;
        }

        public String getOsDetail() {
            return osDetail;
        }

        public String getRemark() {
            return remark;
        }

        public int getRole() {
            return role;
        }

        public long getTime() {
            return time;
        }

        public String getUserId() {
            return userId;
        }
    }

    private Timer flushTimer = null;
    /**
     * Three minutes (180000 ms). It is both the timer's first delay and the minimum gap between
     * timed flushes.
     */
    private int flushIntervalMs = 3 * 60 * 1000;

    /**
     * The timer starts after one interval, then ticks every 3001 ms. A tick flushes only if
     * flushIntervalMs has passed since lastFlushTime, which threshold flushes also reset. E.g. a
     * threshold flush at t = 100 s blocks timed flushes until t = 280 s.
     */
    private void scheduleFlush() {
        if (enabled) {
            flushTimer = new Timer();
            flushTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - lastFlushTime >= flushIntervalMs) {
                        flush();
                    }
                }
            }, flushIntervalMs, 3001);
        }

    }

    private long lastFlushTime = 0L;

    /**
     * Builds one array with cached entries first and queued ones after. E.g. 3 cached and 2 queued
     * give logs[0..2] from the cache and logs[3..4] from the queue. The cache is emptied before
     * the upload, and uploadLogs restores the batch if the request fails.
     */
    private void flush() {
        lastFlushTime = System.currentTimeMillis();
        List<String> cachedLogs = loadCachedLogs();
        int cachedLength = StringUtils2.isEmpty(cachedLogs) ? 0 : cachedLogs.size();
        int pendingLength = StringUtils2.isEmpty(pendingLogs) ? 0 : pendingLogs.size();

        if (cachedLength != 0 || pendingLength != 0) {
            String[] logs = new String[cachedLength + pendingLength];
            StringBuffer sb = new StringBuffer();
            if (cachedLength != 0) {
                for (int i = 0; i < cachedLength; i++) {
                    logs[i] = cachedLogs.get(i);
                    sb.append("\n" + i + ": " + logs[i]);
                }
                // Saves an empty list, clearing the stored cache now that its entries are in logs.
                appendLogs((String[]) null);
            }
            if (pendingLength != 0) {
                for (int i = 0; i < pendingLength; i++) {
                    logs[i + cachedLength] = pendingLogs.poll();
                    String json2 = logs[i + cachedLength];
                    sb.append("\n" + i + ": " + json2);
                }
            }
            uploadLogs(logs);
        }
    }

    private Queue<String> pendingLogs;

    /**
     * role 2 and fromId 100 are fixed. userId is the current student id and time is the current
     * epoch milliseconds.
     */
    private String buildLogJson(String logType, String detail, String remark) {
        LogEntry entry = new LogEntry(logType, UserSession.getStuId(), 2, 100, "Android",
                Build.MODEL, AppConfig.appVersion, "channel is " + AppConfig.channel,
                new Date().getTime(), detail, remark);
        return JSON.toJSONString(entry);
    }

    /**
     * Returns the list stored under LoggerCache and refreshes cachedCount. It returns null when
     * the entry is missing, is not a List, or reading throws; any exception is dropped.
     */
    private List<String> loadCachedLogs() {
        List<String> cached = null;
        try {
            Object obj = StorageHelper.getInternalCache().get("LoggerCache");
            if (obj != null) {
                if (obj instanceof List && null != (List) obj) {
                    cached = (List<String>) obj;
                    cachedCount = cached.size();
                }
            }
        } catch (Exception e) {
        }
        return cached;
    }

    public void start() {
        if (!enabled) {
            return;
        }
        scheduleFlush();
    }

    /**
     * Sends the whole batch in one request under the key logs.
     */
    private void uploadLogs(String[] logs) {
        if (!enabled) {
            return;
        }
        if (logs == null || logs.length == 0) return;
        Map<String, Object> map = new HashMap<>();
        map.put("logs", logs);
        ServiceFactory.getService(LogApi.class).sendLog(map)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<String>() {
                    @Override
                    public void showError(String code, String msg) {
                        super.showError(code, msg);
                        // 如果请求失败，且当前数组长度小于 500，就追加到本地缓存中（这是为了防止本地缓存过大，如果超过这个最大值，
                        // 就把缓存置为空）
                        if (logs.length < 500) {
                            // appendLogs starts from an empty list, so the stored cache becomes
                            // exactly this batch. Because flush built the batch from the cache
                            // plus the queue, those entries wait for the next attempt.
                            appendLogs(logs);
                        } else {
                            appendLogs((String[]) null);
                        }
                    }

                    @Override
                    public void onResult(@Nullable String s) {
                    }
                });
    }

    public void log(String detail) {
        logWithDetail(detail, null);
    }

    public void logWithDetail(String detail, String remark) {
        logWithRemark(null, detail, remark);
    }

    /**
     * Queues one entry and flushes once the queue plus the last known cache size reaches 50. E.g.
     * 45 cached and 5 queued trigger a flush of all 50. log and logWithDetail pass a null log
     * type.
     */
    public void logWithRemark(String logType, String detail, String remark) {
        if (!enabled) {
            return;
        }
        String logJson = buildLogJson(logType, detail, remark);
        pendingLogs.offer(logJson);

        if (pendingLogs.size() + cachedCount >= 50) {
            flush();
        }
    }

    /**
     * Passes null as the base list, so mergeLogs saves only appendedLogs; a null array saves an
     * empty list and clears the cache.
     */
    private void appendLogs(String[] appendedLogs) {
        mergeLogs(null, appendedLogs);
    }

    /**
     * Appends every queued entry to the disk cache and saves it. count is read first because poll
     * shrinks the queue during the loop.
     */
    public void flushPending() {
        if (!enabled) {
            return;
        }

        if (pendingLogs == null || pendingLogs.size() == 0) return;
        List<String> cached = loadCachedLogs();
        if (cached == null) cached = new ArrayList<>();

        int count = pendingLogs.size();
        for (int i = 0; i < count; i++) {
            String polled = pendingLogs.poll();
            cached.add(polled);
        }
        saveCache(cached);
        if (cached.size() >= 50) {
            flush();
        }
    }

    private void mergeLogs(List<String> cached, String[] appendedLogs) {
        if (cached == null) {
            cached = new ArrayList<>();
        }
        if (appendedLogs != null && appendedLogs.length > 0) {
            for (String appendedLog : appendedLogs) {
                cached.add(appendedLog);
            }
        }
        saveCache(cached);
    }

    private void saveCache(@Nullable List<String> cached) {
        StorageHelper.getInternalCache().put("LoggerCache", cached);
        cachedCount = cached.size();
    }
}
