package com.zalnotra.timer;

import com.talmeno.utils.TKRoomUtil;

import java.util.HashMap;

/** The classroom tools that run without a panel of their own: the turntable. */
public class ToolsManager {

    public static final String MSG_TURNTABLE = "Turntable";

    private static ToolsManager instance;

    public static synchronized ToolsManager getInstance() {
        if (instance == null) {
            instance = new ToolsManager();
        }
        return instance;
    }

    /** Shows or hides the turntable; publish tells the room. */
    public void showTurntable(boolean show, boolean publish) {
        if (!publish) {
            return;
        }
        if (show) {
            TKRoomUtil.getInstance().pubMsg(MSG_TURNTABLE, MSG_TURNTABLE, "__all", new HashMap<String, Object>(), true, null, null);
        } else {
            TKRoomUtil.getInstance().delMsg(MSG_TURNTABLE, MSG_TURNTABLE, "__all", new HashMap<String, Object>());
        }
    }
}
