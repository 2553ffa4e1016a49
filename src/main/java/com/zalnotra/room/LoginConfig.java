package com.zalnotra.room;

import java.util.HashMap;

/**
 * Who entered the classroom, and how: the extra data the room is told about the user (token,
 * lessonId, userId, role, env, cv), and the reasons a kick-out event carries.
 */
public class LoginConfig {

    /** Reason of a kick-out because the same account entered the room on another device. */
    public static int reasonKickOut = 1;
    /** Reason of a kick-out by the teacher (the room's chairman). */
    public static int reasonChairmanKickOut = 0;

    /** Null until a classroom entry stores its extra data here. */
    public static HashMap<String, Object> loginParams;
    public static String userId;
    public static int role;
}
