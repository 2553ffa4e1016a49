/*
 * Holds the playback data for one lesson: timing values, the material id, a stream number,
 * exercise and tailor lists, per-student gift counts and a ZegoConfig. Two static nested classes
 * carry the per-student gift entries and the config with room id, stream id and push switch. All
 * values are set and read through plain accessors with no checks or derivation.
 */
package com.zalnotra.model;

import com.talmeno.bean.ExerciseBean;
import com.talmeno.bean.TailorBean;

import java.io.Serializable;
import java.util.List;

public class LessonPlaybackInfo implements Serializable {

    /**
     * Duration, real time and the seek times are ints while materialRealTime is a long, so copying
     * that long into any of them needs a cast that can cut off large values.
     */
    private int duration;
    private List<ExerciseBean> exerciseData;
    private String materialId;
    private long materialRealTime;
    private int realTime;
    /**
     * seekTime and seekTimeAi are independent fields with no link in this class; PlaybackProgress
     * carries the same pair with the same types.
     */
    private int seekTime;
    private int seekTimeAi;
    private int streamNumber;
    /**
     * Per-student gift list; each LessonGift holds an int count, while GiftSendInfo and GiftState
     * use long counts, so moving a count into this list narrows it.
     */
    private List<LessonGift> stuLessonGift;
    /**
     * tailorList and transitionFragment share the TailorBean type but are separate lists; each
     * setter keeps the caller's list reference.
     */
    private List<TailorBean> tailorList;
    private List<TailorBean> transitionFragment;
    private ZegoConfig zego;

    public int getDuration() {
        return duration;
    }

    public List<ExerciseBean> getExerciseData() {
        return exerciseData;
    }

    public String getMaterialId() {
        return materialId;
    }

    public long getMaterialRealTime() {
        return materialRealTime;
    }

    public int getRealTime() {
        return realTime;
    }

    public int getSeekTime() {
        return seekTime;
    }

    public int getSeekTimeAi() {
        return seekTimeAi;
    }

    public int getStreamNumber() {
        return streamNumber;
    }

    public List<LessonGift> getStuLessonGift() {
        return stuLessonGift;
    }

    public List<TailorBean> getTailorList() {
        return tailorList;
    }

    public List<TailorBean> getTransitionFragment() {
        return transitionFragment;
    }

    public ZegoConfig getZego() {
        return zego;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setExerciseData(List<ExerciseBean> exerciseData) {
        this.exerciseData = exerciseData;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setMaterialRealTime(long materialRealTime) {
        this.materialRealTime = materialRealTime;
    }

    public void setRealTime(int realTime) {
        this.realTime = realTime;
    }

    public void setSeekTime(int seekTime) {
        this.seekTime = seekTime;
    }

    public void setSeekTimeAi(int seekTimeAi) {
        this.seekTimeAi = seekTimeAi;
    }

    public void setStreamNumber(int streamNumber) {
        this.streamNumber = streamNumber;
    }

    public void setStuLessonGift(List<LessonGift> stuLessonGift) {
        this.stuLessonGift = stuLessonGift;
    }

    public void setTailorList(List<TailorBean> tailorList) {
        this.tailorList = tailorList;
    }

    public void setTransitionFragment(List<TailorBean> transitionFragment) {
        this.transitionFragment = transitionFragment;
    }

    public void setZego(ZegoConfig zego) {
        this.zego = zego;
    }

    /**
     * Pairs a student id with an int gift count; a new entry starts with a null id and a count of
     * 0.
     */
    public static class LessonGift implements Serializable {
        private int giftNumber;
        private String stuId;

        public int getGiftNumber() {
            return giftNumber;
        }

        public String getStuId() {
            return stuId;
        }

        public void setGiftNumber(int giftNumber) {
            this.giftNumber = giftNumber;
        }

        public void setStuId(String stuId) {
            this.stuId = stuId;
        }
    }

    /**
     * Keeps the room and stream ids as strings and a push switch as an int that starts at 0;
     * nothing here restricts its values.
     */
    public static class ZegoConfig implements Serializable {
        private int pushSwitch;
        private String roomID;
        private String streamID;

        public int getPushSwitch() {
            return pushSwitch;
        }

        public String getRoomID() {
            return roomID;
        }

        public String getStreamID() {
            return streamID;
        }

        public void setPushSwitch(int pushSwitch) {
            this.pushSwitch = pushSwitch;
        }

        public void setRoomID(String roomID) {
            this.roomID = roomID;
        }

        public void setStreamID(String streamID) {
            this.streamID = streamID;
        }
    }
}
