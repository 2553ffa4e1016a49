// Stand-in for the Zego SDK (see com.zego.zegoliveroom.ZegoLiveRoom): a stream's sound level.
package com.zego.zegoavkit2.soundlevel;

public class ZegoSoundLevelInfo {
    public String streamID;
    /** 0 (silence) to 100 (loudest). */
    public float soundLevel;
}
