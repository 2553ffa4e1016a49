/*
 * Serializable holder for a room's playback entries: a room id plus a list of PlayItem values,
 * each with two playback URLs, a record path and an integer play type. The accessors store and
 * return values as given, without checks.
 */
package com.zalnotra.model;

import java.io.Serializable;
import java.util.List;

public class PlaybackList implements Serializable {
    private String roomId;
    private List<PlayItem> playList;

    public List<PlayItem> getPlayList() {
        return playList;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * The given list is kept by reference, so later changes by the caller show through
     * getPlayList; playList is null until set.
     */
    public void setPlayList(List<PlayItem> playList) {
        this.playList = playList;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public static class PlayItem implements Serializable {
        private String playBackUrl;
        private String playBackUrlMp4;
        private String recordPath;
        private int playType;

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
