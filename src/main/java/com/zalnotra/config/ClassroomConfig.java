package com.zalnotra.config;

import com.talmeno.manage.ServiceRoom;

import org.json.JSONObject;

/** The open classroom's kind, read from the room's properties. */
public class ClassroomConfig {

    private static final ClassroomConfig instance = new ClassroomConfig();

    public static ClassroomConfig getInstance() {
        return instance;
    }

    /** 0: one teacher and one student; otherwise a class of several students. */
    public int getRoomType() {
        JSONObject properties = ServiceRoom.getInstance().getRoomProperties();
        return properties == null ? 0 : properties.optInt("roomtype");
    }

    /** 0: a live class with its teacher; otherwise a class played from its recording. */
    public int getMode() {
        JSONObject properties = ServiceRoom.getInstance().getRoomProperties();
        return properties == null ? 0 : properties.optInt("mode");
    }
}
