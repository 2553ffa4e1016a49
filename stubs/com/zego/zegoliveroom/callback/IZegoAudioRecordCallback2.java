// Stand-in for the Zego LiveRoom SDK (see ZegoLiveRoom): receiver of the captured audio.
package com.zego.zegoliveroom.callback;

public interface IZegoAudioRecordCallback2 {

    /** A chunk of 16-bit little-endian PCM; type is the record mask that asked for it. */
    void onAudioRecordCallback(byte[] data, int sampleRate, int channels, int bitDepth, int type);
}
