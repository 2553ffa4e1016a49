/*
 * Describes one material of a lesson: its id, room URL, recording JSON URL and size, and per-user
 * lists of media files. getAllFlies builds, once, a list that starts with a FileBean for the
 * recording JSON followed by every user's files, and getJsonFlieBean finds that JSON entry by its
 * type code 2. LessonBean merges these lists across materials.
 */
package com.zalnotra.model;

import com.zenvomex.corelib.util.StringUtils2;
import com.zalnotra.tools.OfflineCacheManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 单节课中的某一种课包详情
 */
public class MaterialBean implements Serializable {
    
    /**
     * 课件压缩包Id
     */
    private String materialId;
    /**
     * 课件资源包下载地址
     */
    private String roomUrl;
    /**
     * 课堂录播json文件下载地址
     */
    private String recordUrl;
    /**
     * 用户视频列表
     */
    private List<UserFileBean> list;

    private long recordUrlSize;
    /**
     * 集合全部流
     */
    private List<FileBean> allFlieList;

    /**
     * 截取URL里面的文件名
     * @param url 完整的地址
     * @return 文件名
     */
    private String getUrlFileName(String url) {
        // Returns the text between the last slash and the last dot; with no dot after the slash it
        // runs to the end. Example: "a/b/c.json" gives start 4 and end 5, so "c"; "x.y/z" has its
        // dot before the slash and gives "z".
        if (StringUtils2.isEmpty(url)) {
            return "";
        }
        int start = url.lastIndexOf("/") + 1;
        int end = url.lastIndexOf(".");
        return url.substring(start, end < start ? url.length() : end);
    }

    public List<FileBean> getAllFlieList() {
        return allFlieList;
    }

    public List<FileBean> getAllFlies() {
        // With no user file lists the result is null, not an empty list, and no JSON entry is
        // built.
        if (StringUtils2.isEmptyList(list)) {
            return null;
        }
        if (allFlieList == null) {
            allFlieList = new ArrayList<>();
        }
        // Built only while the cached list is empty; later calls return the same list, so changes
        // to list or recordUrl afterwards are not reflected.
        if (allFlieList.size() == 0) {
            //初始化json文件下载信息
            FileBean jsonFlieBean = new FileBean();
            jsonFlieBean.setFlieType(2);
            jsonFlieBean.setPid(getUrlFileName(getRecordUrl()));
            jsonFlieBean.setSize(getRecordUrlSize());
            jsonFlieBean.setParseUrl(getRecordUrl());
            jsonFlieBean.setSuffix(OfflineCacheManager.jsonSuffix);
            // Priority 10, against the default of 4 for media files.
            jsonFlieBean.setPriority(10);
            allFlieList.add(jsonFlieBean);
            for (UserFileBean user : list) {
                List<FileBean> flies = user.getList();
                if (StringUtils2.isEmptyList(flies)) {
                    continue;
                }
                allFlieList.addAll(flies);
            }
        }

        return allFlieList;
    }

    /**
     * 获取json文件地址
     *
     * @return 获取json文件地址
     */
    public FileBean getJsonFlieBean() {
        // Builds the list on demand; if it is still empty there are no user files, and null is
        // returned.
        if (StringUtils2.isEmptyList(allFlieList)) {
            getAllFlies();
            if (StringUtils2.isEmptyList(allFlieList)) {
                return null;
            }
        }
        // Returns the first type-2 entry, which after getAllFlies is the one built from recordUrl;
        // a list given through setAllFlieList may have none.
        for (FileBean f : allFlieList) {
            if (f.getFlieType() == 2) {
                return f;
            }
        }
        return null;
    }

    public List<UserFileBean> getList() {
        return list;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public long getRecordUrlSize() {
        return recordUrlSize;
    }

    public String getRoomUrl() {
        return roomUrl;
    }

    public void setAllFlieList(List<FileBean> allFlieList) {
        this.allFlieList = allFlieList;
    }

    public void setList(List<UserFileBean> list) {
        this.list = list;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public void setRecordUrlSize(long recordUrlSize) {
        this.recordUrlSize = recordUrlSize;
    }

    public void setRoomUrl(String roomUrl) {
        this.roomUrl = roomUrl;
    }
}
