/*
 * Plain holder for audio format values: frame size in bytes, frames per second, sample rate,
 * channel count and bits per sample.
 */
package com.ixtelix.cpp.wav;

public class WavInfo {

    private int audioFrameSize; // 一帧大小（byte）

    private int audioFrameRate; // 一秒有多少帧

    private int audioSampleRate; // 采样率

    private short audioChannels; // 声道数

    private short audioBits; // 采样位数


    public int getAudioFrameSize() {
        return audioFrameSize;
    }

    public int getAudioFrameRate() {
        return audioFrameRate;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public short getAudioChannels() {
        return audioChannels;
    }

    public short getAudioBits() {
        return audioBits;
    }

    /**
     * Setters store values exactly as given. No field is validated or derived from another, so
     * setting the sample rate does not change the frame rate or frame size.
     */
    public void setAudioBits(short audioBits) {
        this.audioBits = audioBits;
    }

    public void setAudioChannels(short audioChannels) {
        this.audioChannels = audioChannels;
    }

    public void setAudioFrameRate(int audioFrameRate) {
        this.audioFrameRate = audioFrameRate;
    }

    public void setAudioFrameSize(int audioFrameSize) {
        this.audioFrameSize = audioFrameSize;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }
}
