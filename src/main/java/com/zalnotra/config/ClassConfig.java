package com.zalnotra.config;

import com.talmeno.manage.ServiceRoom;

import org.json.JSONObject;

/**
 * What the open class allows, read from the room's properties: each classroom tool is on unless
 * the room turns it off.
 */
public class ClassConfig {

    public static boolean isAnswerToolEnabled() {
        return flag("answerTool", true);
    }

    public static boolean isTurntableToolEnabled() {
        return flag("turntableTool", true);
    }

    public static boolean isTimerToolEnabled() {
        return flag("timerTool", true);
    }

    public static boolean isGrabToolEnabled() {
        return flag("grabTool", true);
    }

    public static boolean isBlackboardToolEnabled() {
        return flag("blackboardTool", true);
    }

    /** Students get the text tool without its size bar. */
    public static boolean hideStudentFontSize() {
        return flag("hideStudentFontSize", false);
    }

    /** The chat translates Chinese and Japanese rather than Chinese and English. */
    public static boolean isChineseJapaneseTranslation() {
        return flag("chineseJapaneseTranslation", false);
    }

    /** The courseware window also lists the organisation library's files. */
    public static boolean isShowAdminFiles() {
        return flag("showAdminFiles", true);
    }

    /** The video tiles are put in order: the teacher first, then the students by their gifts. */
    public static boolean shouldSortVideos() {
        return flag("sortVideos", false);
    }

    private static boolean flag(String key, boolean otherwise) {
        JSONObject properties = ServiceRoom.getInstance().getRoomProperties();
        return properties == null ? otherwise : properties.optBoolean(key, otherwise);
    }
}
