package com.zenvomex.rcmpt.util;

import com.zenvomex.corelib.util.StringUtils2;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Analytics values of the lesson last opened (card tap, class entry). They are shared static state:
 * each screen overwrites them and later events read them.
 */
public class TrackParams {

    public static String courseType;
    public static String termType;
    public static String termName;
    public static String grade;
    public static String subject;
    public static String subjectName;
    public static String classId;
    public static String teacherName;
    public static String teacherId;
    public static String lessonId;
    public static String aiLessonId;
    public static String roomId;
    public static String isAiClass;

    public static String aiNickName;
    public static String aiStuId;
    public static boolean isAiNameCard;
    public static String nickname;
    public static boolean nicknameChosen;
    public static String defaultName;
    public static String defaultType;
    public static String STU_NAME;

    /**
     * Course, term, grade and subject of the current lesson, read at the moment of use.
     */
    public static final Map<String, Object> baseProperties = new AbstractMap<String, Object>() {
        @Override
        public Set<Entry<String, Object>> entrySet() {
            return base().entrySet();
        }
    };

    /**
     * baseProperties plus the class, teacher, room and lesson of the current lesson, read at the
     * moment of use (sent with "classbegins").
     */
    public static final Map<String, Object> classProperties = new AbstractMap<String, Object>() {
        @Override
        public Set<Entry<String, Object>> entrySet() {
            Map<String, Object> map = base();
            putIfSet(map, "Term_name", termName);
            putIfSet(map, "Class_id", classId);
            putIfSet(map, "Teacher_id", teacherId);
            putIfSet(map, "Teacher_name", teacherName);
            putIfSet(map, "Room_id", roomId);
            putIfSet(map, "lesson_id", lessonId);
            putIfSet(map, "Ai_lesson_id", aiLessonId);
            putIfSet(map, "Is_ai_class", isAiClass);
            return map.entrySet();
        }
    };

    private static Map<String, Object> base() {
        Map<String, Object> map = new LinkedHashMap<>();
        putIfSet(map, "Course_type", courseType);
        putIfSet(map, "Term_type", termType);
        putIfSet(map, "Grade", grade);
        putIfSet(map, "Subject", subject);
        return map;
    }

    private static void putIfSet(Map<String, Object> map, String key, String value) {
        if (!StringUtils2.isEmpty(value)) {
            map.put(key, value);
        }
    }
}
