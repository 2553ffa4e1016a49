/*
 * Singleton relay that passes playback commands (pause, resume, stop, seek) to one registered
 * PlaybackControl and sound-change notices to one SoundListener. Each call does nothing while its
 * listener is null. Setting a listener replaces the previous one, and setting null removes it.
 */
package com.zalnotra.tools;

/**
 * 功能描述：播放控制与声音变化回调
 */
public class MediaControlManager {

    /**
     * Only one playback target at a time; hasListener tells callers whether commands will reach
     * anything.
     */
    private PlaybackControl listener;
    private SoundListener soundListener;
    public int endPort = 9000;
    public int startPort = 7000;

    private static class SingletonHolder {
        private static final MediaControlManager INSTANCE = new com.zalnotra.tools.MediaControlManager();
    }

    public static final com.zalnotra.tools.MediaControlManager getInstance() {
        return com.zalnotra.tools.MediaControlManager.SingletonHolder.INSTANCE;
    }

    public void setListener(PlaybackControl listener) {
        this.listener = listener;
    }

    public void pause() {
        if (listener != null) {
            listener.pause();
        }
    }

    public void resume() {
        if (listener != null) {
            listener.resume();
        }
    }

    public boolean hasListener() {
        return listener != null;
    }

    public void stop() {
        if (listener != null) {
            listener.stop();
        }
    }

    public void seekTo(long time){
        if (listener!=null){
            listener.seekTo(time);
        }
    }

    public void setSoundListener(SoundListener listener) {
        this.soundListener = listener;
    }

    /**
     * 当视频声音发生变化时的通知
     * @param open 是否有声音
     */
    public void notifySoundChanged(boolean open) {
        if (soundListener != null) {
            soundListener.onSoundChanged(open);
        }
    }

    public interface SoundListener {
        /**
         * 当视频声音发生变化时的通知
         * @param open 是否有声音
         */
        void onSoundChanged(boolean open);
    }

    /**
     * Implemented by whichever player is currently registered through setListener.
     */
    public interface PlaybackControl {

        void pause();
        void resume();
        void stop();
        void seekTo(long seekTime);
    }
}
