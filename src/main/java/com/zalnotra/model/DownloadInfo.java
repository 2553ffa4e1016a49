/*
 * Tracks one file's download: it wraps a FileBean with a state code, a running flag, a failure
 * count, the bytes downloaded so far and the OkDownload DownloadTask that runs it. The fields are
 * changed only through plain setters, and this class checks no state transitions.
 */
package com.zalnotra.model;

import com.liulishuo.okdownload.DownloadTask;

import java.io.Serializable;

/**
 * 下载时的一些文件信息
 */
public class DownloadInfo implements Serializable {

    /**
     * 文件实体
     */
    private FileBean fileBean;
    /**
     * 下载的状态
     */
    private int downloadState;
    /**
     * 是否在下载
     */
    private boolean isTaskIng;
    /**
     * 失败次数
     */
    private int failureCount;
    /**
     * 任务task
     */
    private DownloadTask task;
    /**
     * 下载的大小
     */
    private long downloadSize;

    /**
     * Starts each record with no task, not running and zero failures, whatever state is passed in;
     * a task can be attached only through setTask.
     */
    public DownloadInfo(FileBean f, int state, long downloadSize) {
        this.fileBean = f;
        downloadState = state;
        isTaskIng = false;
        failureCount = 0;
        task = null;
        this.downloadSize = downloadSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public int getFailureCount() {
        return failureCount;
    }

    public FileBean getFileBean() {
        return fileBean;
    }

    public DownloadTask getTask() {
        return task;
    }

    public boolean isTaskIng() {
        return isTaskIng;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setFailureCount(int failureCount) {
        this.failureCount = failureCount;
    }

    public void setFileBean(FileBean fileBean) {
        this.fileBean = fileBean;
    }

    public void setTask(DownloadTask task) {
        this.task = task;
    }

    public void setTaskIng(boolean taskIng) {
        isTaskIng = taskIng;
    }
}
