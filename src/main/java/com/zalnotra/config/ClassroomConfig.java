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
}
