/*
 * Serializable wrapper around a list of courseware strings; the list starts null and the setter
 * keeps the caller's own list reference.
 */
package com.zalnotra.model;

import java.io.Serializable;
import java.util.List;

/**
 * 当前课件列表
 */
public class CoursewareList implements Serializable {
    private List<String> coursewareList;

    public List<String> getCoursewareList() {
        return coursewareList;
    }

    public void setCoursewareList(List<String> coursewareList) {
        this.coursewareList = coursewareList;
    }
}
