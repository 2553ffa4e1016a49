// Stand-in for the Zego media SDK (see ZegoMediaPlayer): decoded video frames of a player.
package com.zego.zegoavkit2;

public interface IZegoMediaPlayerVideoPlayWithIndexCallback {
    void onPlayVideoData(byte[] data, int size, ZegoVideoDataFormat format, int index);
}
