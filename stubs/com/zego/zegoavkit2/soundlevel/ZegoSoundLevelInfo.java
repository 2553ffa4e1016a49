// Stand-in for the Zego SDK (see com.zego.zegoliveroom.ZegoLiveRoom): the captured sound's level.
package com.zego.zegoavkit2.soundlevel;

public class ZegoSoundLevelInfo {
    /** 0 (silence) to 100 (loudest). */
    public float soundLevel;
}
