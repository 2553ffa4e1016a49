/*
 * Describes one teaching material file: its URL, id, size, suffix, a type code, a download state
 * and a download priority. It is a plain serializable holder with no logic, and a list of these is
 * carried by EnclosureListBean.
 */
package com.zalnotra.model;

import java.io.Serializable;

/**
 * 文件实体
 */
public class EnclosureBean implements Serializable {
  
    /**
     * 文件地址
     */
    private String url;
    /**
     * id
     */
    private String identification;
    /**
     * 文件大小
     */
    private long fileSize;
    /**
     * 文件后缀
     */
    private String suffix = "";

    /**
     * An int code whose values are not fixed in this class; it is separate from downloadType.
     */
    private int type;
    
    /**
     * 下载状态
     */
    protected int downloadType;
    /**
     * 下载优先级
     */
    protected int priority = 1;
    
    public int getDownloadType() {
        return downloadType;
    }
    
    public long getFileSize() {
        return fileSize;
    }
    
    public String getIdentification() {
        return identification;
    }
    
    /**
     * Returns 1 unless setPriority changed it, a lower default than the 4 that FileBean starts
     * with.
     */
    public int getPriority() {
        return priority;
    }
    
    /**
     * Starts as an empty string rather than null, so it is null only if setSuffix is given null.
     */
    public String getSuffix() {
        return suffix;
    }
    
    public int getType() {
        return type;
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }
    
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
    
    public void setIdentification(String identification) {
        this.identification = identification;
    }
    
    public void setPriority(int priority) {
        this.priority = priority;
    }
    
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
}
