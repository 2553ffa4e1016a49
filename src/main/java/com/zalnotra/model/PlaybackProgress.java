/*
 * Holds a playback position snapshot: seek time, AI seek time, duration, tailor list and exercise
 * data. These are the same five names and types that LessonPlaybackInfo carries, with plain
 * accessors and no checks.
 */
package com.zalnotra.model;

import com.talmeno.bean.ExerciseBean;
import com.talmeno.bean.TailorBean;

import java.io.Serializable;
import java.util.List;

public class PlaybackProgress implements Serializable {
    private int seekTime;
    private int duration;
    /**
     * Both lists start null, and the setters store the caller's reference, so later changes to
     * that list show through here.
     */
    private List<TailorBean> tailorList;
    private int seekTimeAi;
    private List<ExerciseBean> exerciseData;

    public int getDuration() {
        return duration;
    }

    public int getSeekTime() {
        return seekTime;
    }

    public List<TailorBean> getTailorList() {
        return tailorList;
    }

    public int getSeekTimeAi() {
        return seekTimeAi;
    }

    public List<ExerciseBean> getExerciseData() {
        return exerciseData;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSeekTime(int seekTime) {
        this.seekTime = seekTime;
    }

    public void setTailorList(List<TailorBean> tailorList) {
        this.tailorList = tailorList;
    }

    public void setSeekTimeAi(int seekTimeAi) {
        this.seekTimeAi = seekTimeAi;
    }

    public void setExerciseData(List<ExerciseBean> exerciseData) {
        this.exerciseData = exerciseData;
    }
}
