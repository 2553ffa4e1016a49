/*
 * Holds one rating as a question string and an int star count, and nothing here checks the range
 * of starNum.
 */
package com.zenvomex.classtable.bean;

import java.io.Serializable;

public class RatingBean implements Serializable {

    private String question;
    private int starNum;

    public String getQuestion() {
        return question;
    }

    public int getStarNum() {
        return starNum;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }
}
