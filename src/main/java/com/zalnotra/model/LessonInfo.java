/*
 * Carries one lesson's settings and schedule as a serializable bean. It holds ids for the lesson,
 * room, class, term, student and teacher, start and end times in both string and long form, AI,
 * playback and task lists, and numeric switches and rates. Nothing is computed: every getter
 * returns its field as stored, and every setter replaces it, lists included by reference. Only
 * four fields start at non-zero values, so a partly filled object still reports those defaults.
 */
package com.zalnotra.model;

import com.talmeno.bean.AIInfoBean;
import com.talmeno.bean.PlaybackUrlBean;

import java.io.Serializable;
import java.util.List;

public class LessonInfo implements Serializable {
    /**
     * Starts null, as does every list in this class, so callers need a null check before iterating
     * any of them.
     */
    private List<AIInfoBean> aiInfoList;
    private int claId;
    /**
     * The refresh frequency and its message text have separate setters, and nothing here keeps the
     * two consistent.
     */
    private int classroomRefreshFrequency;
    private String classroomRefreshMsg;
    private int compressDownloadSwitch;
    private String courseTitle;
    /**
     * Course type is a bare int with no range check; any value a setter passes is kept.
     */
    private int courseType;
    /**
     * The end time is kept twice, as text here and as a long stamp below. Their setters are
     * separate, so updating one leaves the other unchanged.
     */
    private String endTime;
    private long endTimeStamp;
    /**
     * The function switch is kept as a raw string; this class neither parses nor checks it.
     */
    private String funcSwitch;
    private String grade;
    /**
     * Starts at 60000. This rate and the two below keep their starting values until a setter
     * replaces them, and no setter checks the range.
     */
    private int inBoxBitmapRate = 60000;
    private int inBoxDetectRate = 500;
    private int inBoxReportRate = 10000;
    /**
     * These four is-prefixed flags are ints, not booleans, starting at 0; the class does not limit
     * which values they take.
     */
    private int isAi;
    private int isAiBind;
    private int isLessonFinish;
    private int isLixianOpen;
    /**
     * Lesson id is a String here while room, class and term ids are ints. GiftSendInfo stores a
     * lesson id as an int, so a value passed between the two needs conversion.
     */
    private String lessonId;
    /**
     * The lesson start time is its own long field; it is not derived from startTimeStamp or
     * startTime, and their setters do not update it.
     */
    private long lessonStartTime;
    private int miniteBefore;
    /**
     * The caller sets nowTime and it is not refreshed, so it stays at whatever value was stored
     * last.
     */
    private long nowTime;

    private List<PlaybackUrlBean> playbackUrlList;
    /**
     * Starts at 3 rather than 0, so an object whose setter is never called still reports 3.
     */
    private int reconnectionFrequency = 3;
    private int roomId;
    private String startTime;
    /**
     * Pairs with the startTime string above; as with the end time, the two are set separately and
     * are not checked against each other.
     */
    private long startTimeStamp;
    private String stuId;
    private String subjectName;
    /**
     * Each entry is a TaskGroup; the setter keeps the caller's list, so later changes to that list
     * show through getTaskList.
     */
    private List<TaskGroup> taskList;
    private String teaAvatar;
    private String teaId;
    private String teaName;
    private int termId;
    /**
     * Both transition values are ints that start at 0 and are not checked against each other, so a
     * delay smaller than the minimum is accepted as set.
     */
    private int transitionDelayTime;
    private int transitionMinTime;

    /**
     * Leaves every field at its declared start value: 0, null, or one of the four non-zero
     * defaults.
     */
    public LessonInfo() {

    }

    public List<AIInfoBean> getAiInfoList() {
        return aiInfoList;
    }

    public void setAiInfoList(List<AIInfoBean> aiInfoList) {
        this.aiInfoList = aiInfoList;
    }

    public int getClaId() {
        return claId;
    }

    public int getClassroomRefreshFrequency() {
        return classroomRefreshFrequency;
    }

    public String getClassroomRefreshMsg() {
        return classroomRefreshMsg;
    }

    public int getCompressDownloadSwitch() {
        return compressDownloadSwitch;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public int getCourseType() {
        return courseType;
    }

    public String getEndTime() {
        return endTime;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public String getFuncSwitch() {
        return funcSwitch;
    }

    public String getGrade() {
        return grade;
    }

    public int getInBoxBitmapRate() {
        return inBoxBitmapRate;
    }

    public int getInBoxDetectRate() {
        return inBoxDetectRate;
    }

    public int getInBoxReportRate() {
        return inBoxReportRate;
    }

    public int getIsAi() {
        return isAi;
    }

    public int getIsAiBind() {
        return isAiBind;
    }

    public int getIsLessonFinish() {
        return isLessonFinish;
    }

    public int getIsLixianOpen() {
        return isLixianOpen;
    }

    public String getLessonId() {
        return lessonId;
    }

    public long getLessonStartTime() {
        return lessonStartTime;
    }

    public int getMiniteBefore() {
        return miniteBefore;
    }

    public long getNowTime() {
        return nowTime;
    }

    public List<PlaybackUrlBean> getPlaybackUrlList() {
        return playbackUrlList;
    }

    public int getReconnectionFrequency() {
        return reconnectionFrequency;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getStartTime() {
        return startTime;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public String getStuId() {
        return stuId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public List<TaskGroup> getTaskList() {
        return taskList;
    }

    public String getTeaAvatar() {
        return teaAvatar;
    }

    public String getTeaId() {
        return teaId;
    }

    public String getTeaName() {
        return teaName;
    }

    public int getTermId() {
        return termId;
    }

    public int getTransitionDelayTime() {
        return transitionDelayTime;
    }

    public int getTransitionMinTime() {
        return transitionMinTime;
    }

    public void setClaId(int claId) {
        this.claId = claId;
    }

    public void setClassroomRefreshFrequency(int classroomRefreshFrequency) {
        this.classroomRefreshFrequency = classroomRefreshFrequency;
    }

    public void setClassroomRefreshMsg(String classroomRefreshMsg) {
        this.classroomRefreshMsg = classroomRefreshMsg;
    }

    public void setCompressDownloadSwitch(int compressDownloadSwitch) {
        this.compressDownloadSwitch = compressDownloadSwitch;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public void setFuncSwitch(String funcSwitch) {
        this.funcSwitch = funcSwitch;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setInBoxBitmapRate(int inBoxBitmapRate) {
        this.inBoxBitmapRate = inBoxBitmapRate;
    }

    public void setInBoxDetectRate(int inBoxDetectRate) {
        this.inBoxDetectRate = inBoxDetectRate;
    }

    public void setInBoxReportRate(int inBoxReportRate) {
        this.inBoxReportRate = inBoxReportRate;
    }

    public void setIsAi(int isAi) {
        this.isAi = isAi;
    }

    public void setIsAiBind(int isAiBind) {
        this.isAiBind = isAiBind;
    }

    public void setIsLessonFinish(int isLessonFinish) {
        this.isLessonFinish = isLessonFinish;
    }

    public void setIsLixianOpen(int isLixianOpen) {
        this.isLixianOpen = isLixianOpen;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setLessonStartTime(long lessonStartTime) {
        this.lessonStartTime = lessonStartTime;
    }

    public void setMiniteBefore(int miniteBefore) {
        this.miniteBefore = miniteBefore;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public void setPlaybackUrlList(List<PlaybackUrlBean> playbackUrlList) {
        this.playbackUrlList = playbackUrlList;
    }

    public void setReconnectionFrequency(int reconnectionFrequency) {
        this.reconnectionFrequency = reconnectionFrequency;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setTaskList(List<TaskGroup> taskList) {
        this.taskList = taskList;
    }

    public void setTeaAvatar(String teaAvatar) {
        this.teaAvatar = teaAvatar;
    }

    public void setTeaId(String teaId) {
        this.teaId = teaId;
    }

    public void setTeaName(String teaName) {
        this.teaName = teaName;
    }

    public void setTermId(int termId) {
        this.termId = termId;
    }

    public void setTransitionDelayTime(int transitionDelayTime) {
        this.transitionDelayTime = transitionDelayTime;
    }

    public void setTransitionMinTime(int transitionMinTime) {
        this.transitionMinTime = transitionMinTime;
    }
}
