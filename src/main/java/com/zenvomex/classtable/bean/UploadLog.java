/*
 * Records one upload entry, made of bucket name, config id, date and model strings plus an int
 * lessonId, as a mutable Serializable bean.
 */
package com.zenvomex.classtable.bean;

import java.io.Serializable;

public class UploadLog implements Serializable {
    private String bucketName;

    private String configId;

    /**
     * The date is a plain String; no parsing or format check happens here, so any text or null is
     * kept as given.
     */
    private String date;

    /**
     * As an int, lessonId reads 0 when nothing sets it.
     */
    private int lessonId;

    private String model;

    public String getBucketName() {
        return bucketName;
    }

    public String getConfigId() {
        return configId;
    }

    public String getDate() {
        return date;
    }

    public int getLessonId() {
        return lessonId;
    }

    public String getModel() {
        return model;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
