package com.talmeno.bean;

/** A document of the class: a file of pages, a dynamic slide show or an H5 courseware. */
public class ShareDoc {
    private String fileid = "0";
    private String filename;
    private boolean dynamicPPT;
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
}
