package com.talmeno.manage;

import android.content.Context;

/**
 * Pre-loading of the class's documents before they are shown: the documents of WBSession's file list
 * are handed to the whiteboard page, which loads them (IWBCallback.documentPreloadingEnd ends it).
 */
public class ProLoadingDoc {

    private static final ProLoadingDoc instance = new ProLoadingDoc();
    private String documents = "[]";

    public static ProLoadingDoc getInstance() {
        return instance;
    }

    public void startDownload(Context context) {
        documents = WBSession.getInstance().getFileList();
    }

    /** The documents being pre-loaded, a JSON list of ids. */
    public String getDocuments() {
        return documents;
    }
}
