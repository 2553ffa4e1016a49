/*
 * Holds one serializable record: string identifiers, a display name, a transition message, an
 * integer card type and a list of playback URL entries. Access is only through plain getters and
 * setters, with no checks. No serialVersionUID is declared, so the JVM derives one from the class
 * shape.
 */
package com.talmeno.bean;

import java.io.Serializable;
import java.util.List;

public class AIInfoBean implements Serializable {
    private String serial;
    private String lessonId;
    private String stuId;
    private String nickName;
    private String transitionMsg;
    private String materialId;
    /**
     * Being a primitive int, this reads as 0 until set.
     */
    private int nameCardType;
    /**
     * Kept by reference: the getter returns this same list and the setter stores the caller's
     * list, so edits on either side show through. It is null until set.
     */
    private List<PlaybackUrlBean> playbackUrlList;

    public String getLessonId() {
        return lessonId;
    }

    public String getMaterialId() {
        return materialId;
    }

    public int getNameCardType() {
        return nameCardType;
    }

    public String getNickName() {
        return nickName;
    }

    public List<PlaybackUrlBean> getPlaybackUrlList() {
        return playbackUrlList;
    }

    public String getSerial() {
        return serial;
    }

    public String getStuId() {
        return stuId;
    }

    public String getTransitionMsg() {
        return transitionMsg;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setNameCardType(int nameCardType) {
        this.nameCardType = nameCardType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPlaybackUrlList(List<PlaybackUrlBean> playbackUrlList) {
        this.playbackUrlList = playbackUrlList;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public void setTransitionMsg(String transitionMsg) {
        this.transitionMsg = transitionMsg;
    }
}
