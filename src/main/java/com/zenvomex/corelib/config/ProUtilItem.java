/*
 * Serializable value object for one debug-panel row: a title plus either a subtitle, or a type id
 * with two checkbox titles. DebugPanelDialog builds these and wraps them in its FBean row types.
 */
package com.zenvomex.corelib.config;

import java.io.Serializable;

public class ProUtilItem implements Serializable {
    /**
     * Identifies the debug option a check item toggles; items built with the
     * two-argument constructor leave it at 0.
     */
    private int    type;
    private String title;
    private String subtitle;
    private String checkBoxTitleOpen;
    private String checkBoxTitleClose;

    public String getCheckBoxTitleClose() {
        return checkBoxTitleClose;
    }

    public String getCheckBoxTitleOpen() {
        return checkBoxTitleOpen;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setCheckBoxTitleClose(String checkBoxTitleClose) {
        this.checkBoxTitleClose = checkBoxTitleClose;
    }

    public void setCheckBoxTitleOpen(String checkBoxTitleOpen) {
        this.checkBoxTitleOpen = checkBoxTitleOpen;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Used for rows without a toggle; both checkbox titles stay null.
     */
    public ProUtilItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
    /**
     * Used for toggle rows; the subtitle stays null and the type identifies the option.
     */
    public ProUtilItem(int type, String title, String checkBoxTitleOpen, String checkBoxTitleClose) {
        this.type = type;
        this.title = title;
        this.checkBoxTitleOpen = checkBoxTitleOpen;
        this.checkBoxTitleClose = checkBoxTitleClose;
    }
}
