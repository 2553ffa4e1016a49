// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom.ZegoLiveRoom), not served by any registry:
// only the members the tree calls. The real engine needs the vendor's native libraries and servers;
// this one has no engine and reports itself ready.
package com.zego.zegoliveroom;

public class ZegoLiveRoom {

    /**
     * Starts the engine with the app's id and 32-byte sign; true when it is ready.
     */
    public boolean initSDK(long appID, byte[] appSign) {
        return true;
    }
}
