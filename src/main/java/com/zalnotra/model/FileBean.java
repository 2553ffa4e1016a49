/*
 * Describes one downloadable file of a lesson: its URL, id, size, duration, start offset, suffix,
 * a stream-or-JSON type code, a download state and a priority. MaterialBean builds the JSON entry
 * of this type itself and gathers the media entries from each UserFileBean, and UserFileBean sums
 * the sizes of entries whose downloadType is 1.
 */
package com.zalnotra.model;

import java.io.Serializable;

/**
 * 文件实体
 */
public class FileBean implements Serializable {

    /**
     * 流类型，json=2,流=1
     */
    private int flieType = 1;
    /**
     * 文件地址
     */
    private String parseUrl;
    /**
     * id
     */
    private String pid;
    /**
     * 文件大小
     */
    private long size;
    /**
     * 音视频长度
     */
    private int duration;
    /**
     * 开始位置
     */
    private long start;
    /**
     * 文件后缀
     */
    private String suffix = ".mp4";

    /**
     * 下载状态，1：下载完成
     */
    protected int downloadType;
    /**
     * 下载优先级
     */
    protected int priority = 4;

    public int getDownloadType() {
        return downloadType;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Returns 1 unless set otherwise; MaterialBean.getJsonFlieBean picks the first entry where
     * this is 2.
     */
    public int getFlieType() {
        return flieType;
    }

    public String getParseUrl() {
        return parseUrl;
    }

    public String getPid() {
        return pid;
    }

    /**
     * Defaults to 4, below the 10 that MaterialBean gives the JSON entry.
     */
    public int getPriority() {
        return priority;
    }

    public long getSize() {
        return size;
    }

    public long getStart() {
        return start;
    }

    /**
     * Returns ".mp4" unless setSuffix changed it; the JSON entry built in MaterialBean gets
     * OfflineCacheManager.jsonSuffix instead.
     */
    public String getSuffix() {
        return suffix;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFlieType(int flieType) {
        this.flieType = flieType;
    }

    public void setParseUrl(String parseUrl) {
        this.parseUrl = parseUrl;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
