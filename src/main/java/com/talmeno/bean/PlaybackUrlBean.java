/*
 * Pairs a record path with a playback URL as two plain strings. AIInfoBean keeps a list of these,
 * and both fields stay null until set.
 */
package com.talmeno.bean;

import java.io.Serializable;

public class PlaybackUrlBean implements Serializable{
    private String recordPath;
    private String playbackUrl;

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setPlaybackUrl(String playbackUrl) {
        this.playbackUrl = playbackUrl;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }
}
