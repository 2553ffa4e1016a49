/*
 * Serializable study session record holding student and lesson ids, begin and end times, content
 * and two integer type codes, with plain accessors.
 */
package com.zalnotra.model;

import java.io.Serializable;

public class StudyRecord  implements Serializable {

    private String content;
    private int guideType;
    /**
     * lessonId is a String here, whereas AnswerCommit stores its lesson id as an int.
     */
    private String lessonId;
    private int platType;
    private long recordBeginTime;
    private long recordEndTime;
    private String stuId;

    public String getContent() {
        return content;
    }

    public int getGuideType() {
        return guideType;
    }

    public String getLessonId() {
        return lessonId;
    }

    public int getPlatType() {
        return platType;
    }

    public long getRecordBeginTime() {
        return recordBeginTime;
    }

    public long getRecordEndTime() {
        return recordEndTime;
    }

    public String getStuId() {
        return stuId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGuideType(int guideType) {
        this.guideType = guideType;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setPlatType(int platType) {
        this.platType = platType;
    }

    public void setRecordBeginTime(long recordBeginTime) {
        this.recordBeginTime = recordBeginTime;
    }

    public void setRecordEndTime(long recordEndTime) {
        this.recordEndTime = recordEndTime;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public StudyRecord() {
    }

    /**
     * Fills only begin time, lesson id and student id; content stays null, and guideType, platType
     * and recordEndTime stay 0 until their setters run.
     */
    public StudyRecord(long recordBeginTime, String lessonId, String stuId) {
        this.recordBeginTime = recordBeginTime;
        this.lessonId = lessonId;
        this.stuId = stuId;
    }
}
