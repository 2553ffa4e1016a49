package com.talmeno.utils;

import com.talmeno.bean.ExerciseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Exercise state of the AI class: the lesson's exercise list, the exercise in progress and the
 * courseware's exercise page. The fields are plain and unsynchronized, like TKRoomUtil's.
 */
public class ExerciseUtil {

    /** Exercise in progress; null when none is. */
    public ExerciseBean ingExercise;
    /** Wall-clock time at which the exercise in progress started; 0 when none is. */
    public long ingExerciseStart;
    public int exeIndex;
    public String exeId;
    public int exeVer;
    /** Page of the exercise the courseware shows; empty when it shows none. */
    public String currentPage;
    public String exerciseType;

    private List<ExerciseBean> exerciseList = new ArrayList<>();

    private static class ExerciseUtilHolder {
        private static final ExerciseUtil INSTANCE = new ExerciseUtil();
    }

    public static final ExerciseUtil getInstance() {
        return ExerciseUtilHolder.INSTANCE;
    }

    /**
     * Takes the lesson's exercises; a null list means none.
     */
    public void setExercise(List<ExerciseBean> exercises) {
        exerciseList = exercises == null ? new ArrayList<>() : exercises;
    }
}
