package com.talmeno.bean;

/**
 * A file of the room: a document (a file of pages, a dynamic slide show or an H5 courseware) or a
 * media file, of the class (filecategory 0) or of the organisation's library (filecategory 1).
 */
public class ShareDoc {
    private String fileid = "0";
    private String filename;
    private boolean dynamicPPT;
    private boolean h5Docment;
    private String filetype;
    /** Upload time, server seconds. */
    private long uploadtime;
    private int filecategory;
    private boolean isMedia;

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

    public boolean isDynamicPPT() {
        return dynamicPPT;
    }

    public void setDynamicPPT(boolean dynamicPPT) {
        this.dynamicPPT = dynamicPPT;
    }

    public boolean isH5Docment() {
        return h5Docment;
    }

    public void setH5Docment(boolean h5Docment) {
        this.h5Docment = h5Docment;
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
}
