/*
 * Keeps the voice-call and music stream volumes in step. Once registerReceiver has run, a system
 * volume change on one stream is turned into a ratio of that stream's maximum and applied to the
 * other stream through setVolumeRatio. The static skipVolumeEvent flag, shared by all instances,
 * swallows the broadcast caused by that mirrored change, so the two streams do not keep triggering
 * each other.
 */
package com.zalnotra.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.lang.ref.WeakReference;

/**
 * 音量控制类
 */
public class VolumeController {

    /**
     * 为 false 时表示音量刚由本类设置,忽略下一次音量变化广播
     */
    static boolean skipVolumeEvent = true;
    private Context context;

    /**
     * AudioManager帮助类
     */
    private AudioManager audioManager;

    /**
     * 系统最大音量(电话)
     */
    public int maxVoiceCallVolume;

    /**
     * 系统最大音量(媒体)
     */
    public int maxMusicVolume;

    /**
     * Reads both stream maxima once; they are the ratio divisors in the receiver and the
     * multipliers in setVolumeRatio. Resetting the flag to true means the next broadcast is
     * handled.
     */
    public VolumeController(Context context) {
        this.context = context;

        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        maxVoiceCallVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        maxMusicVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        skipVolumeEvent = true;
    }

    /**
     * 获取系统电话/媒体音量
     *
     * @param streamType {@link AudioManager#STREAM_VOICE_CALL} 电话音量
     *                   {@link AudioManager#STREAM_MUSIC} 媒体音量
     * @return 系统电话/媒体音量
     */
    public int getStreamVolume(int streamType) {
        if (audioManager != null)
            return audioManager.getStreamVolume(streamType);
        else
            return -1;
    }

    private VolumeReceiver volumeReceiver;

    private boolean receiverRegistered = false;

    /**
     * Registers on the stored context, so unregisterReceiver must use that same context.
     */
    public void registerReceiver() {
        volumeReceiver = new VolumeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(volumeReceiver, filter);
        receiverRegistered = true;
    }

    /**
     * Does nothing unless registration happened. If unregistering throws, the flag stays true.
     */
    public void unregisterReceiver() {
        if (receiverRegistered) {
            try {
                context.unregisterReceiver(volumeReceiver);
                receiverRegistered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设定系统电话/媒体音量
     *
     * @param streamType 系统音量类型
     *                   {@link AudioManager#STREAM_VOICE_CALL} 电话音量
     *                   {@link AudioManager#STREAM_MUSIC} 媒体音量
     * @param value      设定的音量比例 输入值为0 - 1.0f 之间
     */
    public void setVolumeRatio(int streamType, float value) {
        int max;
        if (streamType == AudioManager.STREAM_VOICE_CALL)
            max = maxVoiceCallVolume;
        else if (streamType == AudioManager.STREAM_MUSIC)
            max = maxMusicVolume;
        else
            return;
        // The product is truncated, e.g. max 15 and value 0.5 give 7. When the level is already
        // equal, nothing is set and the skip flag is left alone, since no broadcast would follow.
        // A flags value of 0 shows no system volume UI.
        int newVolume = (int) (max * value);
        int oldVolume = getStreamVolume(streamType);
        if (audioManager != null && oldVolume != newVolume) {
            skipVolumeEvent = false;
            audioManager.setStreamVolume(streamType, newVolume, 0);
        }
    }

    private static class VolumeReceiver extends BroadcastReceiver {

        /**
         * A weak reference lets the controller be collected while the receiver is still
         * registered; later events are then ignored.
         */
        private WeakReference<VolumeController> owner;

        public VolumeReceiver(VolumeController controller) {
            owner = new WeakReference<>(controller);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
            boolean needsHandle = streamType == AudioManager.STREAM_VOICE_CALL
                    || streamType == AudioManager.STREAM_MUSIC;

            if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction()) && needsHandle) {
                // A false flag marks the broadcast that setVolumeRatio caused. It is consumed and
                // the flag re-armed.
                if (!skipVolumeEvent) {
                    skipVolumeEvent = true;
                    return;
                }
                VolumeController controller = owner.get();
                if (controller == null) {
                    return;
                }
                // A reading of 0 is raised to 1 before the ratio is computed, and -1 (no
                // AudioManager) skips mirroring. Example: music at 10 of 15 gives 0.667, which on
                // a voice-call maximum of 7 sets (int) 4.67 = 4.
                int systemvolume = controller.getStreamVolume(streamType);
                if (systemvolume == 0) {
                    systemvolume = 1;
                }
                if (systemvolume >= 0) {
                    if (streamType == AudioManager.STREAM_VOICE_CALL) {
                        float rate = (float) systemvolume / controller.maxVoiceCallVolume;
                        controller.setVolumeRatio(AudioManager.STREAM_MUSIC, rate);
                    } else {
                        float rate = (float) systemvolume / controller.maxMusicVolume;
                        controller.setVolumeRatio(AudioManager.STREAM_VOICE_CALL, rate);
                    }
                }
            }
        }
    }
}
