/*
 * Describes one student by avatar, id and name strings plus a boolean flag, in a mutable
 * Serializable bean with the same members as ClassInfo.StudentItem.
 */
package com.zenvomex.classtable.bean;

import java.io.Serializable;

public class StudentInfo implements Serializable {
    private String stuAvatar;

    private String stuId;

    private String stuName;

    private boolean isCurrent;

    public String getStuAvatar() {
        return stuAvatar;
    }

    public String getStuId() {
        return stuId;
    }

    public String getStuName() {
        return stuName;
    }

    /**
     * The accessors isCurrent and setCurrent name the bean property current, though the field
     * itself is isCurrent.
     */
    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public void setStuAvatar(String stuAvatar) {
        this.stuAvatar = stuAvatar;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

}
