/*
 * Collects the fields of one log report: device type, question type, offline flag, lesson, room,
 * material and teacher ids, message source, user description and role, a connection phone string,
 * and a tech log held as a fastjson JSON value. All fields are read and written through plain
 * accessors with no validation.
 */
package com.zalnotra.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class ReportLogInfo implements Serializable {
    private int deviceType;
    private String inclassQuestionType;
    /**
     * isOffline is an int, not a boolean, and starts at 0; nothing here limits which values it
     * takes.
     */
    private int isOffline;
    private String lessonId;
    /**
     * roomId is a String here while LessonInfo stores its room id as an int, so moving the value
     * between them needs conversion.
     */
    private String roomId;
    private String materialId;
    // 消息来源
    private int messageFrom;
    private String teacherId;
    private String userDescription;
    // 角色类型
    private int userRoleId;
    /**
     * Typed as fastjson's JSON base type, so it can hold either a JSONObject or a JSONArray; code
     * reading it must check which kind it got before casting.
     */
    private JSON techlog;
    private String connectionPhone;

    public String getConnectionPhone() {
        return connectionPhone;
    }

    public void setConnectionPhone(String connectionPhone) {
        this.connectionPhone = connectionPhone;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getInclassQuestionType() {
        return inclassQuestionType;
    }

    public int getIsOffline() {
        return isOffline;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getMaterialId() {
        return materialId;
    }

    public int getMessageFrom() {
        return messageFrom;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public JSON getTechlog() {
        return techlog;
    }

    public String getUserDescription() {
        return userDescription;
    }

    public int getUserRoleId() {
        return userRoleId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setInclassQuestionType(String inclassQuestionType) {
        this.inclassQuestionType = inclassQuestionType;
    }

    public void setIsOffline(int isOffline) {
        this.isOffline = isOffline;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setMessageFrom(int messageFrom) {
        this.messageFrom = messageFrom;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setTechlog(JSON techlog) {
        this.techlog = techlog;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }

    public void setUserRoleId(int userRoleId) {
        this.userRoleId = userRoleId;
    }
}
