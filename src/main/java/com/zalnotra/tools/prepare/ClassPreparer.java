package com.zalnotra.tools.prepare;

import com.zalnotra.tools.util.ConfigKeys;
import com.zego.zegoliveroom.ZegoLiveRoom;

/**
 * Readies the media engine of the AI class (Zego) before an AI classroom is entered: it is started
 * once, with the app id and sign of ConfigKeys, and kept for the classroom's parts.
 */
public class ClassPreparer {

    private static final ClassPreparer instance = new ClassPreparer();

    private ZegoLiveRoom liveRoom;

    private ClassPreparer() {
    }

    public static ClassPreparer getInstance() {
        return instance;
    }

    public void prepare() {
        if (liveRoom != null) {
            return;
        }
        liveRoom = new ZegoLiveRoom();
        liveRoom.initSDK(ConfigKeys.activeKeyId, ConfigKeys.activeKey);
    }

    public ZegoLiveRoom getLiveRoom() {
        return liveRoom;
    }
}
