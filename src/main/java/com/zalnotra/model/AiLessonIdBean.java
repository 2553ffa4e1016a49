/*
 * Serializable holder of a single AI lesson id, built either empty and filled by setAiLessonId or
 * filled at once by the one-argument constructor.
 */
package com.zalnotra.model;

import java.io.Serializable;

public class AiLessonIdBean implements Serializable {

    private String aiLessonId;


    public AiLessonIdBean() {
    }

    public AiLessonIdBean(String aiLessonId) {
        this.aiLessonId = aiLessonId;
    }

    public String getAiLessonId() {
        return aiLessonId;
    }

    public void setAiLessonId(String aiLessonId) {
        this.aiLessonId = aiLessonId;
    }


}
