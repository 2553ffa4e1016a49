// Stand-in for the Zego SDK (see com.zego.zegoliveroom.ZegoLiveRoom): receiver of the sound levels.
package com.zego.zegoavkit2.soundlevel;

public interface IZegoSoundLevelCallback {

    void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo info);
}
