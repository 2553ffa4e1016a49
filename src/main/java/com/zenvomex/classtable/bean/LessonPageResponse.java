package com.zenvomex.classtable.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of past lessons, newest first; a page shorter than the page size is the last.
 */
public class LessonPageResponse implements Serializable {

    private List<CourseBean> lessonList;

    public List<CourseBean> getLessonList() {
        return lessonList;
    }

    public void setLessonList(List<CourseBean> lessonList) {
        this.lessonList = lessonList;
    }
}
