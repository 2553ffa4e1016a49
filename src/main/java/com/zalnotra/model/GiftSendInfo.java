/*
 * Describes one gift send for a student in a lesson: the gift count, lesson id, student id, time
 * stamp and material id. The no-argument constructor leaves every field at its Java default (0 or
 * null) until setters fill it. The four-argument constructor takes the material id from
 * TKRoomUtil's shared instance instead of a parameter.
 */
package com.zalnotra.model;

import com.talmeno.utils.TKRoomUtil;

import java.io.Serializable;

public class GiftSendInfo implements Serializable {
    private long giftNumber;
    private int lessonId;
    private String materialId;
    private String stuId;
    private long timeStamp;


    public GiftSendInfo() {
    }

    public long getGiftNumber() {
        return this.giftNumber;
    }

    public int getLessonId() {
        return this.lessonId;
    }

    public String getMaterialId() {
        return this.materialId;
    }

    public String getStuId() {
        return this.stuId;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public void setGiftNumber(long giftNumber) {
        this.giftNumber = giftNumber;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public GiftSendInfo(int lessonId, long timeStamp, String stuId, long giftNumber) {
        this.lessonId = lessonId;
        this.timeStamp = timeStamp;
        this.stuId = stuId;
        this.giftNumber = giftNumber;
        // The material id is read once, here, so it is whatever TKRoomUtil holds when this object
        // is built; later changes there do not reach this object.
        materialId = TKRoomUtil.getInstance().getMaterialId();
    }
}
