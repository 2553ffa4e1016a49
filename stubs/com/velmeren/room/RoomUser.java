// Plain stand-in for the vendor classroom room SDK (com.velmeren.room, not served); it is not the SDK.
// A user of the room, with the fields the project reads and writes.
package com.velmeren.room;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RoomUser {
    public static final int PUBLISH_STATE_AUDIOONLY = 1;
    public static final int PUBLISH_STATE_VIDEOONLY = 2;
    public static final int PUBLISH_STATE_BOTH = 3;
    public static final int PUBLISH_STATE_MUTE_ALL = 4;

    public String peerId;
    public String nickName;
    /** 0 teacher, 2 student, -1 playback. */
    public int role;
    public int publishState;
    public boolean canDraw;
    public boolean hasAudio;
    public boolean hasVideo;
    public boolean disableaudio;
    public boolean disablevideo;
    public Map<String, Object> properties = new ConcurrentHashMap<>();

    public RoomUser() {
    }
}
