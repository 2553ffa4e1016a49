/*
 * Carries one lesson task record made of lesson, paper, student task, student and user ids, a jump
 * URL, a file id and a paper count. It is a mutable Serializable bean with one getter and setter
 * per field and no checks.
 */
package com.zenvomex.classtable.bean;

import java.io.Serializable;

public class ClassLessonBean implements Serializable {

    /**
     * The class has every field of HomeworkBean plus fileid and paperNum, but the two share no
     * supertype, so code handling both must copy field by field.
     */
    private String fileid;

    private String jumpUrl;

    private String lessonId;

    private String paperId;

    /**
     * As an int, paperNum reads 0 when nothing sets it, which cannot be told apart from an
     * explicit zero.
     */
    private int paperNum;

    private String stuId;

    private String stuTaskId;

    private String userId;

    public String getFileid() {
        return fileid;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getPaperId() {
        return paperId;
    }

    public int getPaperNum() {
        return paperNum;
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

    public void setFileid(String fileid) {
        this.fileid = fileid;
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

    public void setPaperNum(int paperNum) {
        this.paperNum = paperNum;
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
