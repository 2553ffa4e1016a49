package com.zalnotra.model;

import java.io.Serializable;
import java.util.List;

/**
 * 下载时长记录：the time spans during which one download group was running.
 */
public class DownloadGroup implements Serializable {

    private String groupId;

    private List<TimeSpan> times;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<TimeSpan> getTimes() {
        return times;
    }

    public void setTimes(List<TimeSpan> times) {
        this.times = times;
    }

    /**
     * One run: start and end in ms; end is 0 while the run is open.
     */
    public static class TimeSpan implements Serializable {

        private long start;

        private long end;

        public long getStart() {
            return start;
        }

        public void setStart(long start) {
            this.start = start;
        }

        public long getEnd() {
            return end;
        }

        public void setEnd(long end) {
            this.end = end;
        }
    }
}
