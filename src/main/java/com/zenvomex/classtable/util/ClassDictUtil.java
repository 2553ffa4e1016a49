package com.zenvomex.classtable.util;

import com.zalnotra.model.LessonInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Server clock as last reported by the home data, and the names of course and term types used in
 * analytics.
 */
public class ClassDictUtil {

    private static long serverTime;   // 服务器时间：秒
    private static long receiveTime;  // 收到服务器时间时的本地时间：毫秒

    /**
     * @param nowTime server time in seconds
     */
    public static void saveServerTime(long nowTime) {
        serverTime = nowTime;
        receiveTime = System.currentTimeMillis();
    }

    /**
     * Server "now" in ms: the saved server time plus the local time passed since it arrived; the
     * local clock until a server time has been saved.
     */
    public static long currentTime() {
        if (serverTime <= 0) {
            return System.currentTimeMillis();
        }
        return serverTime * 1000L - receiveTime + System.currentTimeMillis();
    }

    public static String courseTypeName(int courseType) {
        switch (courseType) {
            case 0:
                return "测试";
            case 1:
                return "正式";
            case 2:
                return "体验";
        }
        return "";
    }

    public static String courseTypeName(String courseType) {
        return courseTypeName(toInt(courseType));
    }

    public static String termTypeName(int termId) {
        switch (termId) {
            case 1:
                return "春季";
            case 2:
                return "暑假";
            case 3:
                return "秋季";
            case 4:
                return "寒假";
            case 5:
                return "短期";
            case 6:
                return "活动";
        }
        return "";
    }

    public static String termTypeName(String termId) {
        return termTypeName(toInt(termId));
    }

    /**
     * Course type, term type, grade and subject of a lesson, keyed as the analytics events expect.
     */
    public static Map<String, Object> buildClassProperties(LessonInfo lesson) {
        Map<String, Object> map = new HashMap<>();
        if (lesson == null) {
            return map;
        }
        map.put("Course_type", courseTypeName(lesson.getCourseType()));
        map.put("Term_type", termTypeName(lesson.getTermId()));
        map.put("Grade", lesson.getGrade());
        map.put("Subject", lesson.getSubjectName());
        return map;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
