package com.talmeno.manage;

/**
 * State of the live class's whiteboard session.
 */
public class WBSession {
    private static final WBSession instance = new WBSession();
    /** The class's documents, a JSON list of ids. */
    private String fileList = "[]";

    public static WBSession getInstance() {
        return instance;
    }

    public void onFileList(String fileList) {
        this.fileList = fileList;
    }

    public String getFileList() {
        return fileList;
    }

    /** Start of the live class, in server seconds. */
    public static long startTime;
    /** Local clock minus server clock, in seconds. */
    public static long timeDifference;
}
