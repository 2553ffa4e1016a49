/*
 * Describes one question by an integer id, type and version plus a URL string. ExerciseBean keeps
 * a list of these. The ints read as 0 and the URL as null until set.
 */
package com.talmeno.bean;

import java.io.Serializable;

public class QuestionsBean implements Serializable {
    private int queId;
    private int queType;
    private String queUrl;
    private int queVer;

    public int getQueId() {
        return queId;
    }

    public int getQueType() {
        return queType;
    }

    public String getQueUrl() {
        return queUrl;
    }

    public int getQueVer() {
        return queVer;
    }

    public void setQueId(int queId) {
        this.queId = queId;
    }

    public void setQueType(int queType) {
        this.queType = queType;
    }

    public void setQueUrl(String queUrl) {
        this.queUrl = queUrl;
    }

    public void setQueVer(int queVer) {
        this.queVer = queVer;
    }
}
