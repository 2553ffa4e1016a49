/*
 * Holds a snapshot of lesson playback state as plain getters and setters, with no checks. The
 * snapshot covers seek times, an offline flag, volume, a function-switch string, silent mode, a
 * list of per-peer states, and nested animation, question and exec info. Setters store whatever
 * they are given, and the user-state list is kept by reference. Every nested type is Serializable,
 * so Java serialization of a LessonState can include its nested fields. StateHolder turns an
 * instance into JSON through these getters.
 */
package com.zenvomex.corelib.util.state;

import java.io.Serializable;
import java.util.List;

public class LessonState implements Serializable {

    /**
     * The two seek times are independent fields with no link enforced between them, and both
     * default to 0.
     */
    private long seekTimeAi;
    /**
     * Kept as an int rather than a boolean. The getter getIsOffline gives the JSON key isOffline.
     */
    private int isOffline;
    private long seekTime;
    private float volumeLevel;
    private String funcSwitch;
    private int silentMode;
    /**
     * This may be null, and a caller that later changes the list it passed in changes this state
     * too.
     */
    private List<PeerState> userState;
    private AnimInfo anim;
    private QuestionInfo question;
    private ExecInfo exec;

    public AnimInfo getAnim() {
        return anim;
    }

    public ExecInfo getExec() {
        return exec;
    }

    public String getFuncSwitch() {
        return funcSwitch;
    }

    public int getIsOffline() {
        return isOffline;
    }

    public QuestionInfo getQuestion() {
        return question;
    }

    public long getSeekTime() {
        return seekTime;
    }

    public long getSeekTimeAi() {
        return seekTimeAi;
    }

    public int getSilentMode() {
        return silentMode;
    }

    public List<PeerState> getUserState() {
        return userState;
    }

    public float getVolumeLevel() {
        return volumeLevel;
    }

    public void setAnim(AnimInfo anim) {
        this.anim = anim;
    }

    public void setExec(ExecInfo exec) {
        this.exec = exec;
    }

    public void setFuncSwitch(String funcSwitch) {
        this.funcSwitch = funcSwitch;
    }

    public void setIsOffline(int isOffline) {
        this.isOffline = isOffline;
    }

    public void setQuestion(QuestionInfo question) {
        this.question = question;
    }

    public void setSeekTime(long seekTime) {
        this.seekTime = seekTime;
    }

    public void setSeekTimeAi(long seekTimeAi) {
        this.seekTimeAi = seekTimeAi;
    }

    public void setSilentMode(int silentMode) {
        this.silentMode = silentMode;
    }

    public void setUserState(List<PeerState> userState) {
        this.userState = userState;
    }

    public void setVolumeLevel(float volumeLevel) {
        this.volumeLevel = volumeLevel;
    }

    /**
     * A fresh instance reports publishstate 4 and -1 for both videoStart and videoPosition, rather
     * than zero. The other fields start at 0 or null.
     */
    public static class PeerState implements Serializable {

        private int publishstate = 4;
        private int role;
        private int isDrag;
        private String videoFile;
        private String peerId;
        private String playerStatus;
        private int playerShownStatus;
        private long videoFileLength;
        private long videoStart = -1;
        private long videoPosition = -1;

        public int getIsDrag() {
            return isDrag;
        }

        public String getPeerId() {
            return peerId;
        }

        public int getPlayerShownStatus() {
            return playerShownStatus;
        }

        public String getPlayerStatus() {
            return playerStatus;
        }

        /**
         * The lowercase getter name makes the JSON key publishstate.
         */
        public int getPublishstate() {
            return publishstate;
        }

        public int getRole() {
            return role;
        }

        public String getVideoFile() {
            return videoFile;
        }

        /**
         * The length is a long that defaults to 0, and nothing checks it against videoPosition or
         * videoStart.
         */
        public long getVideoFileLength() {
            return videoFileLength;
        }

        public long getVideoPosition() {
            return videoPosition;
        }

        public long getVideoStart() {
            return videoStart;
        }

        public void setIsDrag(int isDrag) {
            this.isDrag = isDrag;
        }

        public void setPeerId(String peerId) {
            this.peerId = peerId;
        }

        public void setPlayerShownStatus(int playerShownStatus) {
            this.playerShownStatus = playerShownStatus;
        }

        public void setPlayerStatus(String playerStatus) {
            this.playerStatus = playerStatus;
        }

        public void setPublishstate(int publishstate) {
            this.publishstate = publishstate;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public void setVideoFile(String videoFile) {
            this.videoFile = videoFile;
        }

        public void setVideoFileLength(long videoFileLength) {
            this.videoFileLength = videoFileLength;
        }

        public void setVideoPosition(long videoPosition) {
            this.videoPosition = videoPosition;
        }

        public void setVideoStart(long videoStart) {
            this.videoStart = videoStart;
        }
    }

    /**
     * pos is a long and status is free text. Nothing ties status to pos.
     */
    public static class AnimInfo implements Serializable {
        private String aid;
        private String status;
        private long pos;

        public String getAid() {
            return aid;
        }

        public long getPos() {
            return pos;
        }

        public String getStatus() {
            return status;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public void setPos(long pos) {
            this.pos = pos;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Carries only the question id.
     */
    public static class QuestionInfo implements Serializable {
        private String qid;

        public String getQid() {
            return qid;
        }

        public void setQid(String qid) {
            this.qid = qid;
        }
    }

    /**
     * eidx defaults to 0, and nothing checks it against eid or etype.
     */
    public static class ExecInfo implements Serializable {
        private String eid;
        private String etype;
        private int eidx;

        public String getEid() {
            return eid;
        }

        public int getEidx() {
            return eidx;
        }

        public String getEtype() {
            return etype;
        }

        public void setEid(String eid) {
            this.eid = eid;
        }

        public void setEidx(int eidx) {
            this.eidx = eidx;
        }

        public void setEtype(String etype) {
            this.etype = etype;
        }
    }
}
