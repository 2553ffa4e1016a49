package com.zenvomex.classtable.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Lessons of one day; date echoes the requested "yyyy-M-d".
 */
public class DayClassResponse implements Serializable {

    private String date;
    private List<ClassItem> list;

    public String getDate() {
        return date;
    }

    public List<ClassItem> getList() {
        return list;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setList(List<ClassItem> list) {
        this.list = list;
    }
}
