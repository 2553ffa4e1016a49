// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom.ZegoLiveRoom), not served by any registry:
// only the members the tree calls. The real engine needs the vendor's native libraries and servers;
// this one has no engine and reports itself ready. Its microphone is a device this machine lacks: while
// the captured-audio callback is on, it hears a quiet room (zero samples), and what is played into it
// (playIntoMicrophone, a 16-bit PCM WAV file) in real time, one 10 ms chunk at a time; the sound level
// monitor (ZegoSoundLevelMonitor) measures the same chunks.
package com.zego.zegoliveroom;

import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;
import com.zego.zegoliveroom.callback.IZegoAudioRecordCallback2;
import com.zego.zegoliveroom.entity.ZegoAudioRecordConfig;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public class ZegoLiveRoom {

    private static final Object microphone = new Object();
    private static byte[] heard = new byte[0];
    private static int heardOffset;

    private volatile ZegoAudioRecordConfig recordConfig;
    private volatile IZegoAudioRecordCallback2 recordCallback;
    private Thread capture;

    /**
     * Starts the engine with the app's id and 32-byte sign; true when it is ready.
     */
    public boolean initSDK(long appID, byte[] appSign) {
        return true;
    }

    /** Turns the captured-audio callback on (mask 1) or off (mask 0). */
    public synchronized boolean enableSelectedAudioRecord(ZegoAudioRecordConfig config) {
        if (config.mask != 0 && config.channels != 1 && config.channels != 2) {
            return false;
        }
        recordConfig = config.mask == 0 ? null : config;
        if (recordConfig != null && capture == null) {
            capture = new Thread(this::captureLoop, "ZegoAudioCapture");
            capture.setDaemon(true);
            capture.start();
        }
        return true;
    }

    public boolean setZegoAudioRecordCallback(IZegoAudioRecordCallback2 callback) {
        recordCallback = callback;
        return true;
    }

    /** Sound reaching the microphone from now on: the PCM data of a WAV file (16 bit, at the record rate). */
    public static void playIntoMicrophone(File wav) throws IOException {
        ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int at = 12;
        while (at + 8 <= file.limit()) {
            int size = file.getInt(at + 4);
            if (file.get(at) == 'd' && file.get(at + 1) == 'a' && file.get(at + 2) == 't' && file.get(at + 3) == 'a') {
                int length = Math.min(size, file.limit() - at - 8);
                synchronized (microphone) {
                    byte[] more = new byte[heard.length - heardOffset + length];
                    System.arraycopy(heard, heardOffset, more, 0, heard.length - heardOffset);
                    System.arraycopy(file.array(), at + 8, more, heard.length - heardOffset, length);
                    heard = more;
                    heardOffset = 0;
                }
                return;
            }
            at += 8 + size + (size & 1);
        }
        throw new IOException("no data chunk in " + wav);
    }

    private void captureLoop() {
        long next = System.nanoTime();
        while (true) {
            ZegoAudioRecordConfig config;
            synchronized (this) {
                config = recordConfig;
                if (config == null) {
                    capture = null;
                    return;
                }
            }
            byte[] chunk = new byte[config.sampleRate / 100 * config.channels * 2];
            synchronized (microphone) {
                int n = Math.min(chunk.length, heard.length - heardOffset);
                System.arraycopy(heard, heardOffset, chunk, 0, n);
                heardOffset += n;
            }
            ZegoSoundLevelMonitor.getInstance().captured(chunk, config.sampleRate * config.channels);
            IZegoAudioRecordCallback2 callback = recordCallback;
            if (callback != null) {
                callback.onAudioRecordCallback(chunk, config.sampleRate, config.channels, 16, config.mask);
            }
            next += 10_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
