// Stand-in for the Zego SDK (see com.zego.zegoliveroom.ZegoLiveRoom): the sound level monitor. While started,
// it tells the captured sound's level once a cycle on the main thread: the loudness (RMS, as 0 to 100 of full
// scale) of the microphone's chunks that the engine captured in it (ZegoLiveRoom, while its captured-audio
// callback is on).
package com.zego.zegoavkit2.soundlevel;

import android.os.Handler;
import android.os.Looper;

public final class ZegoSoundLevelMonitor {
    private static final ZegoSoundLevelMonitor instance = new ZegoSoundLevelMonitor();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile IZegoSoundLevelCallback callback;
    private volatile boolean started;
    /** The time between two levels, in ms. */
    private static final int CYCLE = 200;
    private double squares;
    private long samples;

    private ZegoSoundLevelMonitor() {
    }

    public static ZegoSoundLevelMonitor getInstance() {
        return instance;
    }

    public void setCallback(IZegoSoundLevelCallback callback) {
        this.callback = callback;
    }

    public synchronized boolean start() {
        squares = 0;
        samples = 0;
        started = true;
        return true;
    }

    public boolean stop() {
        started = false;
        return true;
    }

    /** A chunk of 16-bit little-endian PCM that the engine captured, of perSecond samples a second (called by ZegoLiveRoom). */
    public synchronized void captured(byte[] chunk, int perSecond) {
        if (!started) return;
        for (int i = 0; i + 1 < chunk.length; i += 2) {
            double sample = (short) ((chunk[i] & 0xff) | (chunk[i + 1] << 8));
            squares += sample * sample;
        }
        samples += chunk.length / 2;
        if (samples < (long) perSecond * CYCLE / 1000) return;
        ZegoSoundLevelInfo info = new ZegoSoundLevelInfo();
        info.soundLevel = (float) (100 * Math.sqrt(squares / samples) / 32768);
        squares = 0;
        samples = 0;
        handler.post(() -> {
            IZegoSoundLevelCallback receiver = callback;
            if (started && receiver != null) receiver.onCaptureSoundLevelUpdate(info);
        });
    }
}
