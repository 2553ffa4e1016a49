package com.talmeno.utils;

import com.talmeno.bean.TailorBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Time bookkeeping of the AI class. The AI class plays like a broadcast: on entry the server tells
 * where the student stands (the *ToData fields, in ms), and from the moment the classroom starts
 * the material (classStartTimeStamp) every position moves on with the clock. The fields are plain
 * and unsynchronized, like TKRoomUtil's.
 */
public class ClassTime2Util {

    /** Lesson time spent outside the AI material. */
    public long seekTimeToData;
    /** Lesson time spent in the AI material. */
    public long seekTimeAIToData;
    public long realTimeToData;
    /** Position in the material's recording where the student comes in. */
    public long materialRealTimeToData;
    public long durationToData;
    /** Wall-clock time of the tap that entered the class. */
    public long clickGoToClassTimeStamp;
    /** Wall-clock time at which the classroom started the material; 0 while it has not. */
    public long classStartTimeStamp;
    /** Tailored parts of the material, with the students' gift counts at each (offset in lesson time). */
    public List<TailorBean> tailorList;
    public List<TailorBean> transitionList;
    public boolean isNeedSelectNickname;

    /** tailorList and transitionList together, by start time in the recording. */
    private final List<TailorBean> totalList = new ArrayList<>();

    private static class ClassTime2UtilHolder {
        private static final ClassTime2Util INSTANCE = new ClassTime2Util();
    }

    public static final ClassTime2Util getInstance() {
        return ClassTime2UtilHolder.INSTANCE;
    }

    /**
     * Time played since the classroom started the material; 0 before that.
     */
    private long elapsed() {
        if (classStartTimeStamp <= 0) {
            return 0;
        }
        return Math.max(0, System.currentTimeMillis() - classStartTimeStamp);
    }

    public long getSeekTimeAI() {
        return seekTimeAIToData + elapsed();
    }

    /**
     * Position in the material's recording, in ms.
     */
    public long getClassPosition() {
        return materialRealTimeToData + elapsed();
    }

    /**
     * Wall-clock time of the class position on the material's schedule (the time the material's
     * start played plus the position); 0 while the classroom has not started the material.
     */
    public long getClassPositionTimeStamp() {
        if (classStartTimeStamp <= 0) {
            return 0;
        }
        return classStartTimeStamp - materialRealTimeToData + getClassPosition();
    }

    public boolean classPlayGreater2000() {
        return getClassPosition() > 2000;
    }

    /**
     * Time used so far by the exercise in progress; 0 when none is.
     */
    public long getExeUsedTime() {
        long start = ExerciseUtil.getInstance().ingExerciseStart;
        if (start <= 0) {
            return 0;
        }
        return Math.max(0, System.currentTimeMillis() - start);
    }

    /**
     * Rebuilds the total list from tailorList and transitionList; call it after either changes.
     */
    public void initTotalList() {
        totalList.clear();
        if (tailorList != null) {
            totalList.addAll(tailorList);
        }
        if (transitionList != null) {
            totalList.addAll(transitionList);
        }
        Collections.sort(totalList, Comparator.comparingLong(TailorBean::getStartTime));
    }

    /**
     * Time left of the fragment (tailored part or transition) the class position is in; 0 when the
     * position is in none.
     */
    public long getTransitionTime() {
        long position = getClassPosition();
        for (TailorBean fragment : totalList) {
            if (fragment.getStartTime() <= position && position < fragment.getEndTime()) {
                return fragment.getEndTime() - position;
            }
        }
        return 0;
    }
}
