/*
 * Serializable named group of TaskItem entries with an integer group type; the task list is stored
 * and returned by reference and stays null until setTasks runs.
 */
package com.zalnotra.model;

import java.io.Serializable;
import java.util.List;

public class TaskGroup implements Serializable {


    private String groupName;                   //组名
    private int groupType;                      //组件类型
    private List<TaskItem> tasks;               //组下的任务列表


    public String getGroupName() {
        return groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    public List<TaskItem> getTasks() {
        return tasks;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setTasks(List<TaskItem> tasks) {
        this.tasks = tasks;
    }


}
