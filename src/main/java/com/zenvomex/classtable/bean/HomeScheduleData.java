/*
 * Groups three DaySchedule sections, each a title and a list of CourseBean, with a long nowTime in
 * one mutable Serializable bean; DaySchedule is static, so it is created without an outer
 * instance.
 */
package com.zenvomex.classtable.bean;

import java.io.Serializable;
import java.util.List;

public class HomeScheduleData implements Serializable {

    /**
     * Each section stays null until set, and a set section's dataList may itself be null, so
     * readers need two null checks before iterating.
     */
    private DaySchedule recent;// 最近上课

    private DaySchedule today; // 今日课表

    private DaySchedule history; // 历史课表

    private long nowTime;

    public DaySchedule getHistory() {
        return history;
    }

    public long getNowTime() {
        return nowTime;
    }

    public DaySchedule getRecent() {
        return recent;
    }

    public DaySchedule getToday() {
        return today;
    }

    public void setHistory(DaySchedule history) {
        this.history = history;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public void setRecent(DaySchedule recent) {
        this.recent = recent;
    }

    public void setToday(DaySchedule today) {
        this.today = today;
    }

    /**
     * Implements Serializable itself, which Java serialization of a HomeScheduleData requires for
     * the nested sections as well.
     */
    public static class DaySchedule implements Serializable {

        private List<CourseBean> dataList; //课表信息

        private String title;

        public List<CourseBean> getDataList() {
            return dataList;
        }

        public String getTitle() {
            return title;
        }

        public void setDataList(List<CourseBean> dataList) {
            this.dataList = dataList;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
