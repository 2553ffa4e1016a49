/*
 * Carries one class entry as a mutable Serializable bean made of strings plus one int and one
 * long, with a plain getter and setter per field and no logic. Fields begin as null or 0 and
 * change only through the setters or through a deserializer that writes fields directly.
 */
package com.zenvomex.classtable.bean;

import java.io.Serializable;

public class ClassItem implements Serializable {

    private String attendStatus;

    private String claName;

    /**
     * The begin date is kept as a String while startTimeStamp is a long; nothing here converts
     * between them or checks that they agree.
     */
    private String classBeginDate;

    private String courseType;

    private String grade; //年级

    /**
     * isAi is a String while isClick is an int, so readers handle these two flag-like fields as
     * different types, and only isAi can be null.
     */
    private String isAi;

    private int isClick;

    private String lectureName;

    /**
     * lessonId is a String here, while UploadLog stores its lessonId as an int, so matching the
     * two needs a conversion.
     */
    private String lessonId;

    private long startTimeStamp;

    private String teacher;

    private String termId;

    public String getAttendStatus() {
        return attendStatus;
    }

    public String getClaName() {
        return claName;
    }

    public String getClassBeginDate() {
        return classBeginDate;
    }

    public String getCourseType() {
        return courseType;
    }

    public String getGrade() {
        return grade;
    }

    public String getIsAi() {
        return isAi;
    }

    public int getIsClick() {
        return isClick;
    }

    public String getLectureName() {
        return lectureName;
    }

    public String getLessonId() {
        return lessonId;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getTermId() {
        return termId;
    }

    public void setAttendStatus(String attendStatus) {
        this.attendStatus = attendStatus;
    }

    public void setClaName(String claName) {
        this.claName = claName;
    }

    public void setClassBeginDate(String classBeginDate) {
        this.classBeginDate = classBeginDate;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setIsAi(String isAi) {
        this.isAi = isAi;
    }

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }

    public void setLectureName(String lectureName) {
        this.lectureName = lectureName;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }
}
