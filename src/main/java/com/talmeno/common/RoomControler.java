package com.talmeno.common;

import com.talmeno.manage.ServiceRoom;

import org.json.JSONObject;

/** Switches of the open room, read from its properties. */
public class RoomControler {

    /** The room lets the whiteboard take the colour the session chose (WBSession.whiteboardcolorIndex). */
    public static boolean isCustomizeWhiteboard() {
        return flag("customizeWhiteboard");
    }

    /** The room shows a user's video full screen when the teacher asks for it. */
    public static boolean isFullScreenVideo() {
        return flag("fullScreenVideo");
    }

    private static boolean flag(String key) {
        JSONObject properties = ServiceRoom.getInstance().getRoomProperties();
        return properties != null && properties.optBoolean(key);
    }
}
