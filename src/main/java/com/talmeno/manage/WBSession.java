package com.talmeno.manage;

import com.alibaba.fastjson.JSON;
import com.talmeno.bean.ShareDoc;

/**
 * State of the live class's whiteboard session.
 */
public class WBSession {
    /** The class's documents, a JSON list (of ids, or of the room's files). */
    private String fileList = "[]";

    public String getFileList() {
        return fileList;
    }

    /** Start of the live class, in server seconds. */
    public static long startTime;
    /** Local clock minus server clock, in seconds. */
    public static long timeDifference;
    /** The whiteboard colour the room chose, 1-based; empty for the default. */
    public static String whiteboardcolorIndex = "";
    /** 0: one teacher and one student; otherwise a class of several students. */
    public static int roomtype;

    private static final WBSession instance = new WBSession();

    public static WBSession getInstance() {
        return instance;
    }

    /** The room's file list (a JSON array of files) reaches the whiteboard's settings. */
    public void onFileList(String jsonArray) {
        fileList = jsonArray;
        if (jsonArray.startsWith("[{")) WhiteBoradConfig.getsInstance().setFileList(JSON.parseArray(jsonArray, ShareDoc.class));
    }
}
