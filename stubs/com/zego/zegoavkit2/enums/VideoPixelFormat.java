// Stand-in for the Zego SDK (see com.zego.zegoliveroom.ZegoLiveRoom): pixel formats of the external renderer.
package com.zego.zegoavkit2.enums;

public enum VideoPixelFormat {
    UNKNOWN, I420, NV12, NV21, BGRA32, RGBA32, ARGB32, ABGR32, I422
}
