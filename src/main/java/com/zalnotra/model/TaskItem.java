/*
 * Serializable description of one task: its name, icon addresses, result content, completion data
 * and several integer status flags. Each field has a matching getter and setter, and none of them
 * checks its input.
 */
package com.zalnotra.model;

import java.io.Serializable;

public class TaskItem implements Serializable {

    private String clickContent;        //点击结果内容
    /**
     * Declared as Object, so finishData can hold whatever value is assigned, such as a map, list
     * or string, and getFinishData returns it unchanged.
     */
    private Object finishData;    //任务完成后需附带返回的数据
    /**
     * The status and flag fields are plain ints that default to 0; no range is enforced here.
     */
    private int finishStatus;         //任务完成状态
    private int isPopContent;         //结果是否弹出显示
    private int isShow;               //是否显示点击按钮
    private int openStatus;           //开启状态
    private String taskIcon;       //任务图片地址
    private String taskIconGray;   //任务图片地址(灰色)
    private String taskName;        //任务名称
    private int taskType;             //任务类型




    public String getClickContent() {
        return clickContent;
    }

    public Object getFinishData() {
        return finishData;
    }

    public int getFinishStatus() {
        return finishStatus;
    }

    public int getIsPopContent() {
        return isPopContent;
    }

    public int getIsShow() {
        return isShow;
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public String getTaskIcon() {
        return taskIcon;
    }

    public String getTaskIconGray() {
        return taskIconGray;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setClickContent(String clickContent) {
        this.clickContent = clickContent;
    }

    public void setFinishData(Object finishData) {
        this.finishData = finishData;
    }

    public void setFinishStatus(int finishStatus) {
        this.finishStatus = finishStatus;
    }

    public void setIsPopContent(int isPopContent) {
        this.isPopContent = isPopContent;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }

    public void setTaskIcon(String taskIcon) {
        this.taskIcon = taskIcon;
    }

    public void setTaskIconGray(String taskIconGray) {
        this.taskIconGray = taskIconGray;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

}
