/*
 * Pairs a room id string with a list of PlaybackItem entries as mutable Serializable beans. Each
 * entry holds two URL strings, an int play type and a record path.
 */
package com.zenvomex.classtable.bean;

import java.io.Serializable;
import java.util.List;

public class PlaybackInfo implements Serializable {
    /**
     * Stored and returned by reference, so edits made through the list the getter returns change
     * this object's list.
     */
    private List<PlaybackItem> playList;

    private String roomId;

    public List<PlaybackItem> getPlayList() {
        return playList;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setPlayList(List<PlaybackItem> playList) {
        this.playList = playList;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Nothing in this class links playType to which of the two URLs is used; that choice rests
     * with the code that reads the item, and either URL may be null.
     */
    public static class PlaybackItem implements Serializable {
        private String playBackUrl;

        private String playBackUrlMp4;

        private int playType;

        private String recordPath;

        public String getPlayBackUrl() {
            return playBackUrl;
        }

        public String getPlayBackUrlMp4() {
            return playBackUrlMp4;
        }

        public int getPlayType() {
            return playType;
        }

        public String getRecordPath() {
            return recordPath;
        }

        public void setPlayBackUrl(String playBackUrl) {
            this.playBackUrl = playBackUrl;
        }

        public void setPlayBackUrlMp4(String playBackUrlMp4) {
            this.playBackUrlMp4 = playBackUrlMp4;
        }

        public void setPlayType(int playType) {
            this.playType = playType;
        }

        public void setRecordPath(String recordPath) {
            this.recordPath = recordPath;
        }
    }
}
