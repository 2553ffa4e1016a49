package com.talmeno.interfaces;

/** The whiteboard's loading state as its user sees it. */
public interface IWBStateCallBack {
    /** Hides the document download state; success tells whether the documents came. */
    void hideDownload(boolean success);
}
