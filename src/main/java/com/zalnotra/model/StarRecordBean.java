/*
 * Records the stars a student earned in a lesson and the questions that were liked, set either
 * through the four-argument constructor or through setters.
 */
package com.zalnotra.model;

import java.io.Serializable;

public class StarRecordBean implements Serializable {
    /**
     * An int here, while LessonBean keeps its lesson id as a String.
     */
    private int lessonId;
    private String stuId;
    private int starNum;
    /**
     * Boxed Integer elements, so entries may be null; the array is stored and returned by
     * reference, not copied.
     */
    private Integer[] question;

    public StarRecordBean() {
    }

    /**
     * @param lessonId 课程ID
     * @param stuId 学生ID
     * @param starNum 星星数量
     * @param question 点赞的题
     */
    public StarRecordBean(int lessonId, String stuId, int starNum, Integer[] question) {
        this.lessonId = lessonId;
        this.stuId = stuId;
        this.starNum = starNum;
        this.question = question;
    }

    public int getLessonId() {
        return lessonId;
    }

    public Integer[] getQuestion() {
        return question;
    }

    public int getStarNum() {
        return starNum;
    }

    public String getStuId() {
        return stuId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }


    public void setQuestion(Integer[] question) {
        this.question = question;
    }


    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

}
