package com.talmeno.manage;

import com.talmeno.bean.ShareDoc;
import com.talmeno.fragment.WBFragment;

/**
 * The whiteboard's settings for the open room.
 */
public class WhiteBoradConfig {

    private static final WhiteBoradConfig sInstance = new WhiteBoradConfig();

    /** Whether a replay is playing: the whiteboard's own media follow the replay's play and pause. */
    private boolean playbackPlaying = true;
    /** The document shown; the plain whiteboard until the room shows another. */
    private ShareDoc currentFileDoc = new ShareDoc();
    /** The H5 page has masked the native drawing. */
    private boolean drawMasked;
    private WBFragment wbFragment;

    public static WhiteBoradConfig getsInstance() {
        return sInstance;
    }

    public void playbackPlayAndPauseController(boolean playing) {
        playbackPlaying = playing;
    }

    public ShareDoc getCurrentFileDoc() {
        return currentFileDoc;
    }

    public void setCurrentFileDoc(ShareDoc doc) {
        currentFileDoc = doc == null ? new ShareDoc() : doc;
    }

    public void setConfig(boolean masked) {
        drawMasked = masked;
        if (wbFragment != null && wbFragment.getPaintPad() != null) {
            wbFragment.getPaintPad().setHideDraw(masked);
            wbFragment.getTopPaintPad().setHideDraw(masked);
        }
    }

    public boolean getIsShowDraw() {
        return !drawMasked;
    }

    public void setWBFragment(WBFragment fragment) {
        wbFragment = fragment;
    }

    public void postMessageToH5Document(String data) {
        if (wbFragment != null) {
            wbFragment.postMessage(data);
        }
    }
}
