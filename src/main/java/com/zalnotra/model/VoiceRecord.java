/*
 * Records one voice session for a student in a lesson: an AI flag, start and end time stamps, url
 * and vadUrl strings, and an open status that starts at -1. copy builds a separate record field by
 * field. The five-argument constructor sets only the start-side data.
 */
package com.zalnotra.model;

import java.io.Serializable;

public class VoiceRecord implements Serializable {
    private int openStatus = -1;
    private int isAi;

    private long endTs;
    private String lessonId;
    private String stuId;
    private long startTs;
    private String url;
    private String vadUrl;

    public VoiceRecord() {
    }

    /**
     * Copies all eight fields into a fresh record, so setters called on the copy do not affect
     * this one. The strings are shared rather than duplicated, which is fine because a String
     * cannot change. Any field added to the class must also be added here, or the copy silently
     * drops it.
     */
    public VoiceRecord copy() {
        VoiceRecord info = new VoiceRecord();
        info.isAi = isAi;
        info.lessonId = lessonId;
        info.stuId = stuId;
        info.startTs = startTs;
        info.endTs = endTs;
        info.url = url;

        info.vadUrl = vadUrl;
        info.openStatus = openStatus;

        return info;
    }

    public long getEndTs() {
        return endTs;
    }

    public int getIsAi() {
        return isAi;
    }

    public String getLessonId() {
        return lessonId;
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public long getStartTs() {
        return startTs;
    }

    public String getStuId() {
        return stuId;
    }


    public String getUrl() {
        return url;
    }

    public String getVadUrl() {
        return vadUrl;
    }

    public void setEndTs(long endTs) {
        this.endTs = endTs;
    }

    public void setIsAi(int isAi) {
        this.isAi = isAi;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }


    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }

    public void setStartTs(long startTs) {
        this.startTs = startTs;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public void setVadUrl(String vadUrl) {
        this.vadUrl = vadUrl;
    }

    /**
     * endTs stays 0 and url and vadUrl stay null until their setters run; openStatus takes the
     * argument instead of its -1 default.
     */
    public VoiceRecord(int isAi, String lessonId, String stuId, long startTs, int openStatus) {
        this.isAi = isAi;
        this.lessonId = lessonId;
        this.startTs = startTs;
        this.stuId = stuId;
        this.openStatus = openStatus;
    }
}
