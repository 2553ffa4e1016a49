package com.zalnotra.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zenvomex.rcmpt.util.CommonUtils;
import com.zalnotra.model.FileBean;
import com.zalnotra.model.LessonBean;
import com.zalnotra.model.MaterialBean;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Offline class packages: the lessons prepared for an offline class, and their files, each saved
 * in cacheDir as pid + suffix.
 */
public class OfflineCacheManager {

    public static final String zipSuffix = ".zip";
    public static final String jsonSuffix = ".json";
    public static final String mp4Suffix = ".mp4";

    private static final String PREFS_NAME = "OfflineCacheLessons";

    public File cacheDir;

    private final Map<String, LessonBean> lessons = new HashMap<>();

    private OfflineCacheManager() {
    }

    private static class SingletonHolder {
        private static final OfflineCacheManager instance = new OfflineCacheManager();
    }

    public static OfflineCacheManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A package serves its lesson's day only, so anything from before today is expired.
     */
    public long getExpireTime() {
        return CommonUtils.startOfDay(System.currentTimeMillis());
    }

    /**
     * 1 = nothing downloaded, 2 = partly downloaded, 3 = every file of the lesson is in cacheDir. The
     * lesson's package (zipSuffix) does not count: it is deleted once unpacked, and a download by
     * single files never fetches it.
     */
    public int getLessonDownloadStatus(String lessonId) {
        LessonBean lesson = lessons.get(lessonId);
        if (lesson == null || cacheDir == null) return 1;
        int done = 0;
        int needed = 0;
        for (FileBean file : lesson.getAllFlies()) {
            if (zipSuffix.equals(file.getSuffix())) continue;
            needed++;
            if (new File(cacheDir, file.getPid() + file.getSuffix()).exists()) done++;
        }
        if (done == 0) return 1;
        return done == needed ? 3 : 2;
    }

    /**
     * Bytes of fileName in cacheDir so far; 0 when it is not there.
     */
    public long getFileLength(Context context, String fileName) {
        if (cacheDir == null) cacheDir = context.getExternalFilesDir("OfflineCaches_222");
        File file = new File(cacheDir, fileName);
        return file.exists() ? file.length() : 0;
    }

    /**
     * Holds the lesson under its lessonId, replacing an earlier copy.
     */
    public void addLesson(LessonBean lesson) {
        lessons.put(lesson.getLessonId(), lesson);
    }

    /**
     * Marks each file of the lesson downloaded (download type 1) when cacheDir holds it at its full
     * size; true when every file but the lesson's package (zipSuffix) is there.
     */
    public boolean isLessonDownloaded(Context context, LessonBean lesson) {
        boolean all = true;
        for (FileBean file : lesson.getAllFlies()) {
            if (zipSuffix.equals(file.getSuffix())) continue;
            if (file.getSuffix() != null && getFileLength(context, file.getPid() + file.getSuffix()) == file.getSize()) {
                file.setDownloadType(1);
            } else {
                all = false;
            }
        }
        return all;
    }

    /**
     * The held lesson of that id, or null.
     */
    public LessonBean getLesson(String lessonId) {
        return lessons.get(lessonId);
    }

    /**
     * A material of a held lesson, or null.
     */
    public MaterialBean getMaterial(String lessonId, String materialId) {
        LessonBean lesson = lessons.get(lessonId);
        return lesson == null ? null : lesson.getMaterialBean(materialId);
    }

    /**
     * The downloaded copy of a file of the lesson, or null when it is not in cacheDir.
     */
    public File getLocalFile(Context context, FileBean file, String lessonId) {
        if (cacheDir == null) cacheDir = context.getExternalFilesDir("OfflineCaches_222");
        File local = new File(cacheDir, file.getPid() + file.getSuffix());
        return local.exists() ? local : null;
    }

    /**
     * Path of the downloaded copy of a file; empty when it is not in cacheDir.
     */
    public String getLocalFilePath(Context context, FileBean file) {
        File local = getLocalFile(context, file, null);
        return local == null ? "" : local.getAbsolutePath();
    }

    /**
     * Room address of a material of a held lesson; empty when the lesson or material is unknown.
     */
    public String getRoomUrl(String lessonId, String materialId) {
        LessonBean lesson = lessons.get(lessonId);
        return lesson == null ? "" : lesson.getRoomUrl(materialId);
    }

    /**
     * Keeps the lessons, with the download state of their files, across restarts.
     */
    public void saveToPreferences(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(PREFS_NAME, JSON.toJSONString(lessons)).apply();
    }

    /**
     * Sets the cache folder, takes back the saved lessons when none are held yet, and forgets the
     * lessons whose day has passed.
     */
    public void refreshDownloadState(Context context) {
        cacheDir = context.getExternalFilesDir("OfflineCaches_222");
        if (lessons.isEmpty()) {
            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            Map<String, LessonBean> saved = JSON.parseObject(sp.getString(PREFS_NAME, null),
                    new TypeReference<HashMap<String, LessonBean>>() {
                    });
            if (saved != null) lessons.putAll(saved);
        }
        long expireTime = getExpireTime();
        Iterator<LessonBean> it = lessons.values().iterator();
        while (it.hasNext()) {
            if (it.next().getTime() < expireTime) it.remove();
        }
        saveToPreferences(context);
    }
}
