/*
 * Carries one homework link, made of a jump URL plus lesson, paper, student task, student and user
 * ids, all as strings, in a mutable Serializable bean with one plain getter and setter per field.
 */
package com.zenvomex.classtable.bean;

import java.io.Serializable;

public class HomeworkBean implements Serializable {

    /**
     * Every field is a String and starts null; no setter checks for null, blank text or format.
     */
    private String jumpUrl;

    private String lessonId;

    private String paperId;

    private String stuId;

    private String stuTaskId;

    private String userId;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getPaperId() {
        return paperId;
    }

    public String getStuId() {
        return stuId;
    }

    public String getStuTaskId() {
        return stuTaskId;
    }

    public String getUserId() {
        return userId;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public void setStuTaskId(String stuTaskId) {
        this.stuTaskId = stuTaskId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
