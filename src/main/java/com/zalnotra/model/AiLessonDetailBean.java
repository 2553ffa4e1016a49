/*
 * Holds an AI lesson id together with a list of video detail strings, as a serializable value that
 * can be built empty and filled through setters or filled at once by the constructor.
 */
package com.zalnotra.model;

import java.io.Serializable;
import java.util.List;

public class AiLessonDetailBean implements Serializable {

    private List<String> videoDetailList;
    private String aiLessonId;

    public AiLessonDetailBean() {
    }

    /**
     * Stores the given list reference as is, so later changes to the caller's list show through
     * getVideoDetailList.
     */
    public AiLessonDetailBean(List<String> videoDetailList, String aiLessonId) {
        this.videoDetailList = videoDetailList;
        this.aiLessonId = aiLessonId;
    }

    public String getAiLessonId() {
        return aiLessonId;
    }

    public List<String> getVideoDetailList() {
        return videoDetailList;
    }

    public void setAiLessonId(String aiLessonId) {
        this.aiLessonId = aiLessonId;
    }

    public void setVideoDetailList(List<String> videoDetailList) {
        this.videoDetailList = videoDetailList;
    }
}
