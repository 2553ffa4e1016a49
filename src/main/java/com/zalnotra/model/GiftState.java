/*
 * Tracks one participant's classroom state: peer id, nickname, role, visibility, pen and voice
 * flags, start, pause and end flags, and a publish state number. Every field has a starting value,
 * so a fresh object reads as visible, not started, not paused and not ended, with role -1 and an
 * empty peer id and nickname. The gift count is not stored here; getGiftNumber looks it up by peer
 * id through GiftUtil on each call.
 */
package com.zalnotra.model;

import com.zenvomex.corelib.util.StringUtils2;
import com.talmeno.utils.GiftUtil;

public class GiftState {
    private boolean ended = false;
    /**
     * -1 is the starting value, before a role is set.
     */
    private int role = -1;
    private boolean started = false;
    private boolean paused = false;

    private String peerId = "";
    private String nickname = "";
    private boolean visible = true;
    private boolean penShown = false;
    private boolean voiceOpen = false;
    /**
     * Starts at 4; the setter takes any int with no range check.
     */
    private int publishState = 4;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public void setVoiceOpen(boolean voiceOpen) {
        this.voiceOpen = voiceOpen;
    }

    public int getRole() {
        return this.role;
    }

    public String getPeerId() {
        return this.peerId;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isVoiceOpen() {
        return voiceOpen;
    }

    public boolean isEnded() {
        return ended;
    }

    public boolean isPenShown() {
        return penShown;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPublishState() {
        return publishState;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public void setPenShown(boolean penShown) {
        this.penShown = penShown;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setPublishState(int publishState) {
        this.publishState = publishState;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * While StringUtils2.isEmpty accepts the peer id, as on a fresh object before setPeerId, this
     * returns 0 without touching GiftUtil. Otherwise each call asks GiftUtil's shared instance
     * again, so the result follows that store rather than any cached value.
     */
    public long getGiftNumber() {
        if (StringUtils2.isEmpty(peerId)) {
            return 0;
        }
        return GiftUtil.getInstance().getGiftNum(peerId);
    }

    public void setStarted(boolean started) {
        this.started = started;
    }
}
