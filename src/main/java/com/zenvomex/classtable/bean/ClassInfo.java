/*
 * Holds one combined payload as a mutable Serializable bean. It gathers user and student identity
 * strings, a list of StudentItem entries, one HomeScheduleData, flat CourseBean lesson data,
 * upload log entries and several int switches. No method does more than read or replace one field,
 * so no call order is needed. Each field stays null, 0 or false until a setter or a deserializer
 * fills it. Lists and the nested schedule are stored and returned by reference, so a caller that
 * edits a list returned by a getter changes the list this object holds.
 */
package com.zenvomex.classtable.bean;

import java.io.Serializable;
import java.util.List;

public class ClassInfo implements Serializable {

    /**
     * Holds a list of EducationUrl entries, each with two URL strings, despite the singular field
     * name, and stays null until set.
     */
    private List<EducationUrl> educationUrl;

    /**
     * Holds a single HomeScheduleData, not a list, despite the field name; its recent, today and
     * history sections each wrap their own list of CourseBean.
     */
    private HomeScheduleData lessonList;

    private String giveLessonUrl;

    /**
     * Kept apart from the nowTime inside lessonList, and no code here keeps the two values equal.
     */
    private long nowTime;

    private long miniteBefore;

    /**
     * These three strings describe one student, while stuList holds StudentItem entries with the
     * same fields plus a flag; nothing here checks that stuId matches an entry in stuList or the
     * entry whose flag is set.
     */
    private String stuAvatar;

    private String stuId;

    private List<StudentItem> stuList;

    private String stuName;

    private List<UploadLog> uploadLogList;

    private String userAvatar;

    private String userId;

    private String userName;

    /**
     * The three int switches accept any int; no code here limits them to 0 and 1, so readers
     * decide how to treat other values.
     */
    private int isOfflineDownloadOpen;

    private int isReading;

    private int isShowGiveLessonButton;

    /**
     * The old-generation index: today's lessons and the count of lessons not started yet.
     */
    private List<CourseBean> todayLessonList;

    /**
     * No code here derives this count from todayLessonList, so the count and the list size can
     * differ.
     */
    private int unStartLesson;

    public List<CourseBean> getTodayLessonList() {
        return todayLessonList;
    }

    public int getUnStartLesson() {
        return unStartLesson;
    }

    public void setTodayLessonList(List<CourseBean> todayLessonList) {
        this.todayLessonList = todayLessonList;
    }

    public void setUnStartLesson(int unStartLesson) {
        this.unStartLesson = unStartLesson;
    }

    public List<EducationUrl> getEducationUrl() {
        return educationUrl;
    }

    public String getGiveLessonUrl() {
        return giveLessonUrl;
    }

    public int getIsOfflineDownloadOpen() {
        return isOfflineDownloadOpen;
    }

    public int getIsReading() {
        return isReading;
    }

    public int getIsShowGiveLessonButton() {
        return isShowGiveLessonButton;
    }

    public HomeScheduleData getLessonList() {
        return lessonList;
    }

    public long getMiniteBefore() {
        return miniteBefore;
    }

    public long getNowTime() {
        return nowTime;
    }

    public String getStuAvatar() {
        return stuAvatar;
    }

    public String getStuId() {
        return stuId;
    }

    public List<StudentItem> getStuList() {
        return stuList;
    }

    public String getStuName() {
        return stuName;
    }

    public List<UploadLog> getUploadLogList() {
        return uploadLogList;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setEducationUrl(List<EducationUrl> educationUrl) {
        this.educationUrl = educationUrl;
    }

    public void setGiveLessonUrl(String giveLessonUrl) {
        this.giveLessonUrl = giveLessonUrl;
    }

    public void setIsOfflineDownloadOpen(int isOfflineDownloadOpen) {
        this.isOfflineDownloadOpen = isOfflineDownloadOpen;
    }

    public void setIsReading(int isReading) {
        this.isReading = isReading;
    }

    public void setIsShowGiveLessonButton(int isShowGiveLessonButton) {
        this.isShowGiveLessonButton = isShowGiveLessonButton;
    }

    public void setLessonList(HomeScheduleData lessonList) {
        this.lessonList = lessonList;
    }

    public void setMiniteBefore(long miniteBefore) {
        this.miniteBefore = miniteBefore;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public void setStuAvatar(String stuAvatar) {
        this.stuAvatar = stuAvatar;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public void setStuList(List<StudentItem> stuList) {
        this.stuList = stuList;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public void setUploadLogList(List<UploadLog> uploadLogList) {
        this.uploadLogList = uploadLogList;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Has the same fields and accessors as the top-level StudentInfo but is a distinct type, so
     * one cannot be passed where the other is expected without copying each field.
     */
    public static class StudentItem implements Serializable{
        private String stuAvatar;

        private String stuId;

        private String stuName;

        private boolean isCurrent;

        public String getStuAvatar() {
            return stuAvatar;
        }

        public String getStuId() {
            return stuId;
        }

        public String getStuName() {
            return stuName;
        }

        /**
         * The getter isCurrent and setter setCurrent form the bean property current, while the
         * field is named isCurrent, so a mapper that reads fields and one that reads accessors see
         * different names.
         */
        public boolean isCurrent() {
            return isCurrent;
        }

        public void setCurrent(boolean current) {
            isCurrent = current;
        }

        public void setStuAvatar(String stuAvatar) {
            this.stuAvatar = stuAvatar;
        }

        public void setStuId(String stuId) {
            this.stuId = stuId;
        }

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }
    }

    /**
     * Each entry pairs two URL strings, either of which may be null on its own.
     */
    public static class EducationUrl implements Serializable{
        private String evaluatingUrl;

        private String homeUrl;

        public String getEvaluatingUrl() {
            return evaluatingUrl;
        }

        public String getHomeUrl() {
            return homeUrl;
        }

        public void setEvaluatingUrl(String evaluatingUrl) {
            this.evaluatingUrl = evaluatingUrl;
        }

        public void setHomeUrl(String homeUrl) {
            this.homeUrl = homeUrl;
        }
    }
}
