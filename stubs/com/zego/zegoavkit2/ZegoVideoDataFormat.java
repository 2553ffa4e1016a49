// Stand-in for the Zego media SDK (see ZegoMediaPlayer): the format of a decoded video frame.
package com.zego.zegoavkit2;

public class ZegoVideoDataFormat {
    public int width;
    public int height;
    public int[] strides = new int[4];
    public int pixelFormat;
}
