// Stand-in for the Zego SDK (see com.zego.zegoliveroom.ZegoLiveRoom): one video frame of the external renderer.
package com.zego.zegoavkit2.entities;

import java.nio.ByteBuffer;

public class VideoFrame {
    public ByteBuffer[] byteBuffers;
    public int[] strides;
    public int width;
    public int height;
}
