/*
 * Holds one lesson as a Serializable bean: class and teacher details, start and end times in text
 * and timestamp form, playback links, appraise and report fields, and AI lesson details in the
 * nested AiInfo. ClassInfo.todayLessonList, HomeScheduleData.DaySchedule.dataList and
 * LessonListResponse.lessonList all carry lists of it. Every accessor reads or writes a single
 * field with no checks, defaults or derived values. Setters can therefore run in any order, and
 * nothing keeps related fields consistent. The nested PlaybackItem and LessonMedal types fill
 * playbackUrlList and reportInfo.
 */
package com.zenvomex.classtable.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no declared serialVersionUID; any change to the field set alters the derived
 * one and breaks reading older serialized forms. List and nested-object getters return the stored
 * references, not copies.
 */
public class CourseBean implements Serializable {
    /**
     * Null until set. The AiInfo carries its own lessonId, stuId and userId, and nothing here
     * copies the outer lessonId into it or checks that the two match.
     */
    private AiInfo aiInfo;

    private String appraiseLimitText;

    /**
     * Stored exactly as given with no range check, so negative or very large values pass through
     * unchanged.
     */
    private int appraiseStar;

    private int appraiseType;

    private String backPlayLimitText;

    /**
     * Like the other int codes and flags here, this defaults to 0 when not set, so 0 cannot be
     * told apart from a missing value.
     */
    private int buttonType;

    private String claId;

    private String className;

    /**
     * A separate int from courseType. The two are set independently, and nothing here derives one
     * from the other.
     */
    private int classType;

    private String courseTitle;

    /**
     * int here but String in ClassItem, as are isAi and termId.
     */
    private int courseType; //课程类型

    private int downLoadButton;

    /**
     * The text times and the long timestamps are stored separately. No setter updates the other
     * form, so the two can disagree.
     */
    private String endTime;

    /**
     * This class fixes no time unit, and no setter checks that this value is not before
     * startTimeStamp.
     */
    private long endTimeStamp;

    private String grade;

    /**
     * The isAbsence/setAbsence accessors describe the bean property "absence" while the field is
     * "isAbsence", so accessor-based and field-based mapping see different names.
     */
    private boolean isAbsence;

    private int isAi;    // Ai课

    /**
     * Kept apart from aiInfo. A bean can have isAiBind set while aiInfo is null, or the reverse,
     * since neither setter touches the other field.
     */
    private int isAiBind;

    private int isBegin;

    /**
     * isBegin, isLessonFinish, lessonStatus and stuStatus are separate ints. No setter updates one
     * from another, so any combination of values can be stored together.
     */
    private int isLessonFinish;

    /**
     * Kept apart from ClassInfo.isOfflineDownloadOpen and from downLoadButton; no setter copies a
     * value between them.
     */
    private int isOfflineDownloadOpenLesson;

    /**
     * A long held separately from startTimeStamp and startTime. Setting one leaves the others as
     * they were.
     */
    private long lessonDate;

    /**
     * String here while AiInfo.lessonId and UploadLog.lessonId are int; matching them needs
     * conversion.
     */
    private String lessonId;

    private String lessonName;

    private int lessonNum;

    private int lessonStatus;

    private String password;

    private int playBackStatus; // 回放类型

    /**
     * Elements are CourseBean.PlaybackItem, not PlaybackInfo.PlaybackItem. The two have different
     * field names (playbackUrl vs playBackUrl), so lists of one cannot be assigned to the other.
     */
    private List<PlaybackItem> playbackUrlList;

    /**
     * Holds a LessonMedal object; null until set.
     */
    private LessonMedal reportInfo;

    /**
     * reportNoneReason, reportStatus and reportInfo are independent fields, so reportInfo can stay
     * null whatever reportStatus holds.
     */
    private int reportNoneReason;

    private int reportStatus; // 报告状态

    private String roomId;

    private String startTime;

    private long startTimeStamp;

    private int stuStatus;

    private String subjectName;

    private String teaAvatar;

    private String teaId;

    private String teaName;

    private int termId;

    public AiInfo getAiInfo() {
        return aiInfo;
    }

    public String getAppraiseLimitText() {
        return appraiseLimitText;
    }

    public int getAppraiseStar() {
        return appraiseStar;
    }

    public int getAppraiseType() {
        return appraiseType;
    }

    public String getBackPlayLimitText() {
        return backPlayLimitText;
    }

    public int getButtonType() {
        return buttonType;
    }

    public String getClaId() {
        return claId;
    }

    public String getClassName() {
        return className;
    }

    public int getClassType() {
        return classType;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public int getCourseType() {
        return courseType;
    }

    public int getDownLoadButton() {
        return downLoadButton;
    }

    public String getEndTime() {
        return endTime;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public String getGrade() {
        return grade;
    }

    public int getIsAi() {
        return isAi;
    }

    public int getIsAiBind() {
        return isAiBind;
    }

    public int getIsBegin() {
        return isBegin;
    }

    public int getIsLessonFinish() {
        return isLessonFinish;
    }

    public int getIsOfflineDownloadOpenLesson() {
        return isOfflineDownloadOpenLesson;
    }

    public long getLessonDate() {
        return lessonDate;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public int getLessonNum() {
        return lessonNum;
    }

    public int getLessonStatus() {
        return lessonStatus;
    }

    public String getPassword() {
        return password;
    }

    public int getPlayBackStatus() {
        return playBackStatus;
    }

    public List<PlaybackItem> getPlaybackUrlList() {
        return playbackUrlList;
    }

    /**
     * Returns the stored LessonMedal, which is null until setReportInfo runs, so callers must test
     * for null before reading its fields.
     */
    public LessonMedal getReportInfo() {
        return reportInfo;
    }

    public int getReportNoneReason() {
        return reportNoneReason;
    }

    public int getReportStatus() {
        return reportStatus;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getStartTime() {
        return startTime;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public int getStuStatus() {
        return stuStatus;
    }

    public String getSubjectName() {
        return subjectName;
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

    public boolean isAbsence() {
        return isAbsence;
    }

    /**
     * The parameter has the same name as the field, so this.isAbsence is needed to reach the
     * field. A bare isAbsence = isAbsence would assign the parameter to itself and leave the field
     * unchanged.
     */
    public void setAbsence(boolean isAbsence) {
        this.isAbsence = isAbsence;
    }

    public void setAiInfo(AiInfo aiInfo) {
        this.aiInfo = aiInfo;
    }

    public void setAppraiseLimitText(String appraiseLimitText) {
        this.appraiseLimitText = appraiseLimitText;
    }

    public void setAppraiseStar(int appraiseStar) {
        this.appraiseStar = appraiseStar;
    }

    public void setAppraiseType(int appraiseType) {
        this.appraiseType = appraiseType;
    }

    public void setBackPlayLimitText(String backPlayLimitText) {
        this.backPlayLimitText = backPlayLimitText;
    }

    public void setButtonType(int buttonType) {
        this.buttonType = buttonType;
    }

    public void setClaId(String claId) {
        this.claId = claId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public void setDownLoadButton(int downLoadButton) {
        this.downLoadButton = downLoadButton;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setIsAi(int isAi) {
        this.isAi = isAi;
    }

    public void setIsAiBind(int isAiBind) {
        this.isAiBind = isAiBind;
    }

    public void setIsBegin(int isBegin) {
        this.isBegin = isBegin;
    }

    public void setIsLessonFinish(int isLessonFinish) {
        this.isLessonFinish = isLessonFinish;
    }

    public void setIsOfflineDownloadOpenLesson(int isOfflineDownloadOpenLesson) {
        this.isOfflineDownloadOpenLesson = isOfflineDownloadOpenLesson;
    }

    public void setLessonDate(long lessonDate) {
        this.lessonDate = lessonDate;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public void setLessonNum(int lessonNum) {
        this.lessonNum = lessonNum;
    }

    public void setLessonStatus(int lessonStatus) {
        this.lessonStatus = lessonStatus;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPlayBackStatus(int playBackStatus) {
        this.playBackStatus = playBackStatus;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * getPlaybackUrlList. Null is accepted and is read back as null.
     */
    public void setPlaybackUrlList(List<PlaybackItem> playbackUrlList) {
        this.playbackUrlList = playbackUrlList;
    }

    public void setReportInfo(LessonMedal reportInfo) {
        this.reportInfo = reportInfo;
    }

    public void setReportNoneReason(int reportNoneReason) {
        this.reportNoneReason = reportNoneReason;
    }

    public void setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public void setStuStatus(int stuStatus) {
        this.stuStatus = stuStatus;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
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

    /**
     * Nested holder whose lessonId is an int, unlike the outer String lessonId. Comparing the two
     * needs a conversion, and an unset value reads 0.
     */
    public static class AiInfo implements Serializable {
        private int lessonId;

        private String nickName;

        /**
         * Declared as List<Object>, so no element type is enforced and readers must cast each
         * element.
         */
        private List<Object> playbackUrlList;

        private String serial;

        private String stuId;

        private String userId;

        public int getLessonId() {
            return lessonId;
        }

        public String getNickName() {
            return nickName;
        }

        public List<Object> getPlaybackUrlList() {
            return playbackUrlList;
        }

        public String getSerial() {
            return serial;
        }

        public String getStuId() {
            return stuId;
        }

        public String getUserId() {
            return userId;
        }

        /**
         * Takes an int, so the outer String lessonId has to be parsed first.
         * Integer.parseInt("123") gives 123, while a non-numeric String throws
         * NumberFormatException.
         */
        public void setLessonId(int lessonId) {
            this.lessonId = lessonId;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        /**
         * Java generics are invariant, so a List<CourseBean.PlaybackItem> cannot be passed here
         * directly. Callers need a List<Object> or a cast, and the list is stored as given.
         */
        public void setPlaybackUrlList(List<Object> playbackUrlList) {
            this.playbackUrlList = playbackUrlList;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        public void setStuId(String stuId) {
            this.stuId = stuId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Two String fields only, distinct from the PlaybackInfo.PlaybackItem type of the same simple
     * name; an import decides which one a caller gets.
     */
    public static class PlaybackItem implements Serializable {
        private String playbackUrl;

        /**
         * recordPath is the one field name shared with PlaybackInfo.PlaybackItem. The URL field is
         * playbackUrl here and playBackUrl there, so a name-based copy between the two types
         * matches only recordPath.
         */
        private String recordPath;

        public String getPlaybackUrl() {
            return playbackUrl;
        }

        public String getRecordPath() {
            return recordPath;
        }

        public void setPlaybackUrl(String playbackUrl) {
            this.playbackUrl = playbackUrl;
        }

        public void setRecordPath(String recordPath) {
            this.recordPath = recordPath;
        }
    }

    /**
     * id and createTime are Strings, while the remaining int fields read 0 until set.
     */
    public static class LessonMedal implements Serializable{
        private int answerLevel;

        /**
         * A String with no format fixed here, unlike the long timestamps on the outer bean, so it
         * cannot be compared with those numbers without parsing.
         */
        private String createTime;

        private String id;

        /**
         * An int rather than a boolean, so any value is accepted, and each reader decides what a
         * nonzero value means.
         */
        private int isRead;

        private int levelStatus;

        private int medalType;

        public int getAnswerLevel() {
            return answerLevel;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public int getIsRead() {
            return isRead;
        }

        public int getLevelStatus() {
            return levelStatus;
        }

        public int getMedalType() {
            return medalType;
        }

        public void setAnswerLevel(int answerLevel) {
            this.answerLevel = answerLevel;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }

        public void setLevelStatus(int levelStatus) {
            this.levelStatus = levelStatus;
        }

        public void setMedalType(int medalType) {
            this.medalType = medalType;
        }
    }
}
