/*
 * Serializable record of one submitted answer. The no-argument constructor leaves fields at 0 or
 * null for the setters to fill. The full constructor combines its arguments with the current
 * lesson id, student id and material id read from global session and room state.
 */
package com.zalnotra.model;

import com.talmeno.utils.TKRoomUtil;

import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.util.TrackParams;

import java.io.Serializable;

public class AnswerCommit implements Serializable {


    /**
     * answerStep and commitType hold the codes set by the full constructor; the setters accept any
     * int.
     */
    private int answerStep;
    private int commitType;
    private String content;
    private String materialId;
    private int isRight;
    private int lessonId;
    private String sourceId;
    private int tryPage;
    private String tryPageSubtitle;
    private String stuId;

    public int getAnswerStep() {
        return answerStep;
    }

    public int getCommitType() {
        return commitType;
    }

    public String getContent() {
        return content;
    }

    public int getIsRight() {
        return isRight;
    }

    public int getLessonId() {
        return lessonId;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getStuId() {
        return stuId;
    }

    public int getTryPage() {
        return tryPage;
    }

    public String getTryPageSubtitle() {
        return tryPageSubtitle;
    }

    public void setAnswerStep(int answerStep) {
        this.answerStep = answerStep;
    }

    public void setCommitType(int commitType) {
        this.commitType = commitType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public void setTryPage(int tryPage) {
        this.tryPage = tryPage;
    }

    public void setTryPageSubtitle(String tryPageSubtitle) {
        this.tryPageSubtitle = tryPageSubtitle;
    }


    public AnswerCommit() {
    }

    /**
     *
     * @param tryPageMsg 大题引导题干
     * @param sourceId  试题id
     * @param isBigStep 是大题  否小题
     * @param content    答案
     */
    public AnswerCommit(int tryPage, String tryPageMsg, String sourceId, boolean isBigStep, String content, boolean isRight, boolean isTeamTryPage) {
        // Boolean arguments become integer codes: isRight gives 1 or 0, isTeamTryPage gives
        // commitType 2 or 1, and isBigStep gives answerStep 20 or 50. E.g. a correct small step
        // outside a team page yields isRight 1, commitType 1 and answerStep 50.
        this.content = content;
        // Integer.parseInt throws NumberFormatException when TrackParams.lessonId is null or not a
        // decimal integer, so that field has to be set before construction.
        this.lessonId = Integer.parseInt(TrackParams.lessonId);// 课时id
        this.tryPage = tryPage;// 试题页码
        this.tryPageSubtitle = tryPageMsg;// 大题引导题干
        this.sourceId = sourceId;
        this.isRight = isRight ? 1 : 0;
        this.stuId = UserSession.getStuId();// 学生id
        this.commitType = isTeamTryPage ? 2 : 1;
        this.answerStep = isBigStep ? 20 : 50;
        this.materialId = TKRoomUtil.getInstance().getMaterialId();// MaterialId
    }
}
