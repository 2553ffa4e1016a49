/*
 * Carries one replay report: a course group id, lesson id, student id, report type and replay
 * type. The five-argument constructor sets every field at once, while the empty constructor leaves
 * the strings null and both types 0 for the setters to fill.
 */
package com.zalnotra.model;

import java.io.Serializable;

public class ReplayReportInfo implements Serializable {
    private String groupId; // 课程组id
    private String lessonId; // 课程id

    /**
     * Reads replayType, which is declared further down the class; where a field appears in the
     * class body does not matter to methods, so this returns the stored value.
     */
    public int getReplayType() {
        return replayType;
    }

    private String stuId;
    // 上报类型
    private int reportType;

    public ReplayReportInfo() {

    }

    public String getGroupId() {
        return groupId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setReplayType(int replayType) {
        this.replayType = replayType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public int getReportType() {
        return reportType;
    }

    public String getStuId() {
        return stuId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    // 回放类型
    private int replayType;

    public ReplayReportInfo(String groupId, String lessonId, String stuId, int reportType, int replayType) {
        this.groupId = groupId;
        this.lessonId = lessonId;
        this.stuId = stuId;
        this.reportType = reportType;
        this.replayType = replayType;
    }
}
