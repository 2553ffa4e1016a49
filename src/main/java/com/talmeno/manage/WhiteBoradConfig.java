package com.talmeno.manage;

import com.talmeno.bean.ShareDoc;
import com.talmeno.fragment.WBFragment;

import java.util.ArrayList;
import java.util.List;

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

    /** The room's files: the class's and the organisation library's, documents and media. */
    private final List<ShareDoc> classDocList = new ArrayList<>();
    private final List<ShareDoc> adminDocList = new ArrayList<>();
    private final List<ShareDoc> classMediaList = new ArrayList<>();
    private final List<ShareDoc> adminMediaList = new ArrayList<>();

    /** Takes the room's file list, sorted into the four lists. */
    void setFileList(List<ShareDoc> files) {
        classDocList.clear();
        adminDocList.clear();
        classMediaList.clear();
        adminMediaList.clear();
        for (ShareDoc doc : files) {
            if (doc.isMedia()) {
                (doc.getFilecategory() == 1 ? adminMediaList : classMediaList).add(doc);
            } else {
                (doc.getFilecategory() == 1 ? adminDocList : classDocList).add(doc);
            }
        }
    }

    public List<ShareDoc> getClassDocList() {
        return classDocList;
    }

    public List<ShareDoc> getAdminDocList() {
        return adminDocList;
    }

    public List<ShareDoc> getClassMediaList() {
        return classMediaList;
    }

    public List<ShareDoc> getAdminmMediaList() {
        return adminMediaList;
    }

    /** All the documents, the class's first. */
    public List<ShareDoc> getDocList() {
        List<ShareDoc> all = new ArrayList<>(classDocList);
        all.addAll(adminDocList);
        return all;
    }

    public List<ShareDoc> getMediaList() {
        List<ShareDoc> all = new ArrayList<>(classMediaList);
        all.addAll(adminMediaList);
        return all;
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
