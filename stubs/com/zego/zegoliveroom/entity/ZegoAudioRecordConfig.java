// Stand-in for the Zego LiveRoom SDK (see ZegoLiveRoom): the settings of the captured-audio callback.
package com.zego.zegoliveroom.entity;

public class ZegoAudioRecordConfig {
    /** 0 stops the callback; 1 delivers the captured (microphone) audio. */
    public int mask;
    public int sampleRate;
    public int channels;
}
