// Stand-in for the Zego SDK (see com.zego.zegoliveroom.ZegoLiveRoom): the external video renderer. There is no
// camera here, so no frame is ever delivered.
package com.zego.zegoavkit2.videorender;

public final class ZegoExternalVideoRender {

    private ZegoExternalVideoRender() {
    }

    public static void setVideoRenderCallback(IZegoVideoRenderCallback renderCallback) {
        // no frames to hand on
    }
}
