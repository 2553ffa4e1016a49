/*
 * Pairs the teacher's list of material files with an int switch saying whether students may
 * download them; the class only stores both and applies neither.
 */
package com.zalnotra.model;

import java.io.Serializable;
import java.util.List;

/**
 * 老师设置的教学资料列表
 */
public class EnclosureListBean implements Serializable {

    /**
     * 老师配置的教学资料列表
     */
    private List<EnclosureBean> enclosureList;
    /**
     * 是否允许学生下载教学资料的开关
     */
    private int reminderMaterialDownloadSwitch;

    public List<EnclosureBean> getEnclosureList() {
        return enclosureList;
    }

    /**
     * Returns the raw int; which values allow downloads is not decided here.
     */
    public int getReminderMaterialDownloadSwitch() {
        return reminderMaterialDownloadSwitch;
    }

    public void setEnclosureList(List<EnclosureBean> enclosureList) {
        this.enclosureList = enclosureList;
    }

    public void setReminderMaterialDownloadSwitch(int reminderMaterialDownloadSwitch) {
        this.reminderMaterialDownloadSwitch = reminderMaterialDownloadSwitch;
    }
}
