/*
 * Carries one exercise: its name, type, id, integer version, a list of question beans, start and
 * end times, an offset and an offset index. All are plain fields read and written through
 * accessors. No value is derived, validated or checked against another.
 */
package com.talmeno.bean;

import java.io.Serializable;
import java.util.List;

public class ExerciseBean implements Serializable {
    /**
     * The long and int fields default to 0 when never set, so a 0 here may simply mean the value
     * was not supplied.
     */
    private long offset;
    private String exerciseName;
    private int exerciseVer;
    private String exerciseType;
    private String exerciseId;
    /**
     * Shared by reference with whoever calls getQueList or setQueList, and null until set.
     */
    private List<QuestionsBean> queList;
    private long startTime;
    private long endTime;
    private int offsetIndex;

    public long getEndTime() {
        return endTime;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public String getExerciseName() {
        return exerciseName;
    }

    public String getExerciseType() {
        return exerciseType;
    }

    public int getExerciseVer() {
        return exerciseVer;
    }

    public long getOffset() {
        return offset;
    }

    public int getOffsetIndex() {
        return offsetIndex;
    }

    public List<QuestionsBean> getQueList() {
        return queList;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }

    public void setExerciseType(String exerciseType) {
        this.exerciseType = exerciseType;
    }

    public void setExerciseVer(int exerciseVer) {
        this.exerciseVer = exerciseVer;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setOffsetIndex(int offsetIndex) {
        this.offsetIndex = offsetIndex;
    }

    public void setQueList(List<QuestionsBean> queList) {
        this.queList = queList;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
