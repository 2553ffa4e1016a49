/*
 * Groups five URL strings for one resource, namely primary, backup, cover, thumbnail and download;
 * each starts null and is set and read on its own.
 */
package com.zalnotra.model;

public class ResourceUrls {
    /**
     * The fields are package-private, so other classes in com.zalnotra.model can read or change
     * them directly without going through the setters.
     */
    String primaryUrl;
    String backupUrl;
    String coverUrl;
    String thumbUrl;
    String downloadUrl;

    public void reset(String url) {
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public String getPrimaryUrl() {
        return primaryUrl;
    }

    public void setPrimaryUrl(String primaryUrl) {
        this.primaryUrl = primaryUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }


    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
