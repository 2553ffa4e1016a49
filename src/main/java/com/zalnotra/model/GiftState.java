package com.zalnotra.model;

import com.zenvomex.corelib.util.StringUtils2;
import com.talmeno.utils.GiftUtil;

/**
 * Not Serializable, unlike the other models here; holds flags and layout values in memory only.
 */
public class GiftState {
    private boolean ended = false;
    /**
     * -1 is the starting value, set apart from any real limit set later.
     */
    private int rankLimit = -1;
    private boolean started = false;
    private boolean paused = false;

    /**
     * Starts as an empty string rather than null, so reading the id before a set never gives null.
     */
    private String giftId = "";
    private String giftLabel = "";
    private boolean visible = true;
    private boolean muted = false;
    private boolean locked = false;
    /**
     * Starts at 4 columns; the setter takes any int with no range check.
     */
    private int columnCount = 4;

    public void setGiftLabel(String giftLabel) {
        this.giftLabel = giftLabel;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getRankLimit() {
        return this.rankLimit;
    }

    public String getGiftId() {
        return this.giftId;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isEnded() {
        return ended;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getGiftLabel() {
        return giftLabel;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setRankLimit(int rankLimit) {
        this.rankLimit = rankLimit;
    }

    /**
     * An empty id short-circuits to 0 without calling GiftUtil; otherwise the count is read from
     * GiftUtil on every call, not cached here.
     */
    public long getGiftNumber() {
        if (StringUtils2.isEmpty(giftId)) {
            return 0;
        }
        return GiftUtil.getInstance().getGiftNum(giftId);
    }

    public void setStarted(boolean started) {
        this.started = started;
    }
}
