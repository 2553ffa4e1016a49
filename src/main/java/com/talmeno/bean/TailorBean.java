/*
 * Groups a start time, an end time and an offset, all longs defaulting to 0, with a list of
 * per-student gift entries. No method relates the times or checks that start precedes end.
 */
package com.talmeno.bean;

import java.io.Serializable;
import java.util.List;

public class TailorBean implements Serializable {
    private long offset;
    private long endTime;
    /**
     * Shared by reference with callers of getGiftInfo and setGiftInfo, and null until set.
     */
    private List<StuGiftBean> giftInfo;
    private long startTime;

    public long getEndTime() {
        return endTime;
    }

    public List<StuGiftBean> getGiftInfo() {
        return giftInfo;
    }

    public long getOffset() {
        return offset;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setGiftInfo(List<StuGiftBean> giftInfo) {
        this.giftInfo = giftInfo;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
