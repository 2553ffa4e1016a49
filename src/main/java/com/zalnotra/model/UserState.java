/*
 * Mutable per-user room state for a list: a RoomUser plus nickname, stage, speaking, mute and
 * selection flags, status, join time, user id and sort order.
 */
package com.zalnotra.model;

import androidx.annotation.NonNull;

import com.velmeren.room.RoomUser;

public class UserState implements Comparable<UserState> {

    /**
     * nickname starts as an empty string, so getNickname returns "" rather than null until a
     * setter changes it; onStage and canSpeak start false.
     */
    private String nickname = "";
    private boolean onStage;
    private boolean canSpeak;
    private boolean muted = false;
    private boolean selected = false;
    private RoomUser roomUser;
    private int status = 0;
    private long joinTime = 0;
    private String userId;
    private int sortOrder = 0;



    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public int getStatus() {
        return status;
    }

    public String getNickname() {
        return nickname;
    }

    public RoomUser getRoomUser() {
        return roomUser;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isOnStage() {
        return onStage;
    }

    public boolean canSpeak() {
        return canSpeak;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setOnStage(boolean onStage) {
        this.onStage = onStage;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setCanSpeak(boolean canSpeak) {
        this.canSpeak = canSpeak;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setRoomUser(RoomUser roomUser) {
        this.roomUser = roomUser;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * sortOrder is only stored; compareTo ignores it, as it does status.
     */
    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setExtra(String extra) {

    }

    @Override // 按进教室时间从小到大排列
    public int compareTo(@NonNull UserState o) {

        // The result is the join-time difference cast to int: joinTime 100 against 250 gives -150,
        // so the first sorts earlier, and equal times compare as 0.
        return (int) (getJoinTime() - o.getJoinTime());
    }

}
