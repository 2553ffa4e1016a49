// Stand-in for the Zego media SDK's media player (com.zego.zegoavkit2.ZegoMediaPlayer), not served by any
// registry: only the members the tree calls. There is no decoder here: a started media "plays" on the
// app's clock (SystemClock.uptimeMillis) and reports its events on the main thread (a stop at once, the
// others posted). The duration of a local MP4 file is read from its movie header; other media last
// mediaLength ms. No frame is drawn.
package com.zego.zegoavkit2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ZegoMediaPlayer {

    /** The length of media whose duration can't be read. */
    public static long mediaLength = 60_000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable end = this::reachEnd;
    private IZegoMediaPlayerWithIndexCallback callback;
    private int index;
    private long duration;
    private long position;
    private long playingSince = -1;
    private boolean started;

    public void init(int type, int index) {
        this.index = index;
    }

    public void uninit() {
        stop();
        callback = null;
    }

    public void setEventWithIndexCallback(IZegoMediaPlayerWithIndexCallback callback) {
        this.callback = callback;
    }

    public void setVideoPlayWithIndexCallback(IZegoMediaPlayerVideoPlayWithIndexCallback callback, int format) {
    }

    public void enableRepeatMode(boolean repeat) {
    }

    public void setVolume(int volume) {
    }

    public void enableAccurateSeek(boolean accurate) {
    }

    public void setViewMode(int mode) {
    }

    public void setView(View view) {
    }

    public void clearView() {
    }

    public void takeSnapshot() {
    }

    public void start(String path, boolean repeat) {
        stop();
        duration = durationOf(path);
        position = 0;
        started = true;
        main.post(() -> {
            if (callback == null || !started) return;
            callback.onLoadComplete(index);
            callback.onPlayStart(index);
            callback.onVideoBegin(index);
            callback.onAudioBegin(index);
        });
        run();
    }

    public void pause() {
        if (playingSince < 0) return;
        position = getCurrentDuration();
        playingSince = -1;
        main.removeCallbacks(end);
        main.post(() -> {
            if (callback != null) callback.onPlayPause(index);
        });
    }

    public void resume() {
        if (!started || playingSince >= 0) return;
        run();
        main.post(() -> {
            if (callback != null) callback.onPlayResume(index);
        });
    }

    public void stop() {
        if (!started) return;
        started = false;
        playingSince = -1;
        duration = 0;
        position = 0;
        main.removeCallbacks(end);
        // reported at once: the caller may start the next media right after stopping this one
        if (callback != null) callback.onPlayStop(index);
    }

    public void seekTo(long millis) {
        if (!started) return;
        position = Math.max(0, Math.min(millis, duration));
        if (playingSince >= 0) run();
        long at = position;
        main.post(() -> {
            if (callback != null) callback.onSeekComplete(0, at, index);
        });
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentDuration() {
        if (playingSince < 0) return position;
        return Math.min(duration, position + SystemClock.uptimeMillis() - playingSince);
    }

    private void run() {
        playingSince = SystemClock.uptimeMillis();
        main.removeCallbacks(end);
        main.postDelayed(end, duration - position);
    }

    private void reachEnd() {
        position = duration;
        playingSince = -1;
        started = false;
        if (callback != null) {
            callback.onReadEOF(index);
            callback.onPlayEnd(index);
        }
    }

    /** The duration in the mvhd box of a local MP4 file, or mediaLength. */
    private static long durationOf(String path) {
        File file = new File(path == null ? "" : path.replaceFirst("^file://", ""));
        if (!file.isFile()) return mediaLength;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] data = new byte[(int) Math.min(in.length(), 1 << 20)];
            in.readFully(data);
            for (int i = 4; i + 24 < data.length; i++) {
                if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd' && data[i + 4] == 0) {
                    long scale = readInt(data, i + 16);
                    long units = readInt(data, i + 20);
                    return scale == 0 ? mediaLength : units * 1000 / scale;
                }
            }
        } catch (IOException ignored) {
            // unreadable: the default length
        }
        return mediaLength;
    }

    private static long readInt(byte[] b, int at) {
        return ((b[at] & 0xffL) << 24) | ((b[at + 1] & 0xffL) << 16) | ((b[at + 2] & 0xffL) << 8) | (b[at + 3] & 0xffL);
    }
}
