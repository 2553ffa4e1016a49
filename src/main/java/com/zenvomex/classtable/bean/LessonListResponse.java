/*
 * Wraps a list of CourseBean together with an int report switch and a base URL string in a mutable
 * Serializable bean.
 */
package com.zenvomex.classtable.bean;

import java.io.Serializable;
import java.util.List;

public class LessonListResponse implements Serializable {
    /**
     * Any int is accepted here, and the class does not tie this value to whether reportBaseUrl is
     * set.
     */
    private int isReportOpen;

    private List<CourseBean> lessonList;

    private String reportBaseUrl;

    public int getIsReportOpen() {
        return isReportOpen;
    }

    public List<CourseBean> getLessonList() {
        return lessonList;
    }

    public String getReportBaseUrl() {
        return reportBaseUrl;
    }

    public void setIsReportOpen(int isReportOpen) {
        this.isReportOpen = isReportOpen;
    }

    public void setLessonList(List<CourseBean> lessonList) {
        this.lessonList = lessonList;
    }

    public void setReportBaseUrl(String reportBaseUrl) {
        this.reportBaseUrl = reportBaseUrl;
    }
}
