package com.talmeno.bean;

/**
 * One file of the room's file list: a document (or H5/dynamic PPT courseware) or a media file, of
 * the class (filecategory 0) or of the organisation's library (filecategory 1).
 */
public class ShareDoc {

    private String fileid;
    private String filename;
    private String filetype;
    /** Upload time, server seconds. */
    private long uploadtime;
    private int filecategory;
    private boolean isMedia;
    private boolean dynamicppt;
    private boolean h5Docment;

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public long getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(long uploadtime) {
        this.uploadtime = uploadtime;
    }

    public int getFilecategory() {
        return filecategory;
    }

    public void setFilecategory(int filecategory) {
        this.filecategory = filecategory;
    }

    public boolean isMedia() {
        return isMedia;
    }

    public void setMedia(boolean media) {
        isMedia = media;
    }

    public boolean isDynamicPPT() {
        return dynamicppt;
    }

    public void setDynamicppt(boolean dynamicppt) {
        this.dynamicppt = dynamicppt;
    }

    public boolean isH5Docment() {
        return h5Docment;
    }

    public void setH5Docment(boolean h5Docment) {
        this.h5Docment = h5Docment;
    }
}
