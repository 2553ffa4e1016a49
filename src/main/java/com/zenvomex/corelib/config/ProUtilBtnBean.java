package com.zenvomex.corelib.config;

import java.io.Serializable;

/**
 * Data for a debug panel button row; type tells DebugPanelDialog which action the click runs.
 */
public class ProUtilBtnBean implements Serializable {
    private final int type;
    private final String logo;
    private final String title;

    public ProUtilBtnBean(int type, String logo, String title) {
        this.type = type;
        this.logo = logo;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }
}
