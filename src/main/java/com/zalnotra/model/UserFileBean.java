/*
 * Holds one user's media files in a lesson along with id, role and nickname, and works out byte
 * totals over those files. getCountSize sums all file sizes once and caches the result, while
 * getDownloadSuccessSize recomputes on each call the sum of files whose downloadType is 1;
 * dividing the second by the first gives the finished share.
 */
package com.zalnotra.model;

import com.zenvomex.corelib.util.StringUtils2;

import java.io.Serializable;
import java.util.List;

/**
 * 课堂中具体使用的视频资源
 */
public class UserFileBean implements Serializable {

    /**
     * 用户ID
     */
    private String userId;
    /**
     * 用户角色
     */
    private int role;
    /**
     * The user's name in the recording.
     */
    private String nickName;
    /**
     * 用户的视频列表
     */
    private List<FileBean> list;
    /**
     * 该用户全部的视频大小
     */
    private long countSize = 0;

    /**
     * 求该用户全部视频的总大小，列表为空时返回1
     */
    private long initCountSize() {
        if (StringUtils2.isEmptyList(list)) {
            return 1;
        }
        long size = 0;
        for (FileBean f : list) {
            size = size + f.getSize();
        }
        return size;
    }

    public long getCountSize() {
        // Zero means not yet computed; if all files have size 0 the sum stays 0 and is recomputed
        // on every call. An empty list caches 1.
        if (countSize == 0) {
            countSize = initCountSize();
        }
        return countSize;
    }

    /**
     * 获取已经下载好的课堂中所有文件的总大小
     *
     * @return 已下载完成文件的总大小，列表为空时返回1
     */
    public long getDownloadSuccessSize() {
        if (StringUtils2.isEmptyList(list)) {
            return 1;
        }
        FileBean f;
        long size = 0;
        // Example: sizes 100 and 200 with only the first at downloadType 1 give 100, against a
        // getCountSize of 300.
        for (int i = 0, count = list.size(); i < count; i++) {
            f = list.get(i);
            if (f.getDownloadType() == 1) {
                size += f.getSize();
            }
        }
        return size;
    }

    public List<FileBean> getList() {
        return list;
    }

    public int getRole() {
        return role;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Setting 0 makes the next getCountSize call recompute from the list.
     */
    public void setCountSize(long countSize) {
        this.countSize = countSize;
    }

    public void setList(List<FileBean> list) {
        this.list = list;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
