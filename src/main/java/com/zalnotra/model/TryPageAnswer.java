/*
 * Serializable record of an answer on a try page. The no-argument constructor leaves fields at 0
 * or null for the setters. The five-argument constructor fills ids from TKRoomUtil, TrackParams
 * and UserSession and derives several codes from its arguments.
 */
package com.zalnotra.model;

import com.talmeno.utils.TKRoomUtil;

import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.util.TrackParams;

import java.io.Serializable;

public class TryPageAnswer implements Serializable {

    /**
     * In the full constructor, lessonId comes from TKRoomUtil's getLessonIdToAI and aiLessonId
     * from getLessonIdToAIInfo.
     */
    private int aiLessonId;
    private int claId;
    private int isAi;
    private int isAnswer;
    private int isRight;
    private int lessonId;
    private int moved;
    private int questionType;
    private String sourceId;
    private String stuId;
    private int teaId;
    private int tryPage;
    private String tryPageSubtitle;

    public TryPageAnswer() {
    }

    public int getAiLessonId() {
        return aiLessonId;
    }

    public int getClaId() {
        return claId;
    }

    public int getIsAi() {
        return isAi;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public int getIsRight() {
        return isRight;
    }

    public int getLessonId() {
        return lessonId;
    }

    public int getMoved() {
        return moved;
    }

    public int getQuestionType() {
        return questionType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getStuId() {
        return stuId;
    }

    public int getTeaId() {
        return teaId;
    }

    public int getTryPage() {
        return tryPage;
    }

    public String getTryPageSubtitle() {
        return tryPageSubtitle;
    }

    public void setAiLessonId(int aiLessonId) {
        this.aiLessonId = aiLessonId;
    }

    public void setClaId(int claId) {
        this.claId = claId;
    }

    public void setIsAi(int isAi) {
        this.isAi = isAi;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setMoved(int moved) {
        this.moved = moved;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public void setTeaId(int teaId) {
        this.teaId = teaId;
    }

    public void setTryPage(int tryPage) {
        this.tryPage = tryPage;
    }

    public void setTryPageSubtitle(String tryPageSubtitle) {
        this.tryPageSubtitle = tryPageSubtitle;
    }


    /**
     * claId and teaId are parsed with Integer.parseInt, which throws NumberFormatException when
     * TrackParams.classId or teacherId is null or not a decimal integer. questionType is always 1
     * and isRight is stored as given. moved and isAnswer both follow isStudentMyself: true gives 0
     * for both and false gives 1 for both, e.g. an answer not made by the local student has moved
     * 1 and isAnswer 1.
     */
    public TryPageAnswer(int tryPage, String tryPageSubtitle, String sourceId, boolean isStudentMyself, int isRight) {
        this.lessonId = TKRoomUtil.getInstance().getLessonIdToAI();
        this.aiLessonId = TKRoomUtil.getInstance().getLessonIdToAIInfo();
        this.claId =  Integer.parseInt(TrackParams.classId);
        this.teaId =  Integer.parseInt(TrackParams.teacherId);
        this.tryPage = tryPage;
        this.tryPageSubtitle = tryPageSubtitle;
        this.sourceId = sourceId;
        this.questionType = 1;
        this.isAi = TKRoomUtil.getInstance().classTypeIsAI() ? 1 : 0;// 1: AI, 0 非AI
        this.moved = isStudentMyself ? 0 : 1;
        this.isAnswer = isStudentMyself ? 0 : 1;
        this.isRight = isRight;
        this.stuId = UserSession.getStuId();// 学生Id
    }



}
