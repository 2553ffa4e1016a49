/*
 * Plays one media stream per view by wrapping a ZegoMediaPlayer that renders into this
 * TextureView. The caller creates the player with init, or startPlay creates it lazily, then sets
 * a URL with setUrl and drives it with startPlay, pausePlay, seekTo and stopPlay, and releases it
 * with uninit. The playback state in mPlayStart is written both by these control methods and by
 * the player's event callbacks, which ignore events for any other player index. A seek asked for
 * before the duration is known is retried every 100 ms for up to 10 seconds. Snapshots are sent
 * out through BmSocket, tagged with a student name.
 */
package com.zalnotra.ui.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import com.zenvomex.corelib.util.LogUtils;
import com.zenvomex.corelib.util.StringUtils2;
import com.talmeno.bmsocket.BmSocket;
import com.talmeno.utils.ExerciseUtil;
import com.zalnotra.tools.ClassroomHelper;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.zego.zegoavkit2.IZegoMediaPlayerVideoPlayWithIndexCallback;
import com.zego.zegoavkit2.IZegoMediaPlayerWithIndexCallback;
import com.zego.zegoavkit2.ZegoMediaPlayer;
import com.zego.zegoavkit2.ZegoVideoDataFormat;

import java.util.HashMap;
import java.util.Map;

/**
 * Zego拉流对象，每个对象管理一路流
 */

public class ZegoView extends TextureView {
    private ZegoMediaPlayer mediaPlayer;
    private boolean isLog = true;
    private String mLastPlayUrl = "";
    /**
     * Playback state code: 1 while playing (set early by startPlay), 2 paused, 4 stopped or ended,
     * 5 after an error; it starts at 0 before any play.
     */
    private int mPlayStart;
    private String mUrl = "";
    private String mStuName;
    /**
     * Zero except after onPlayError, which stores the player's error code here; any start, pause,
     * resume, stop or end resets it to 0.
     */
    public int mErrorCode;
    /**
     * Index passed to the player at init and matched against every callback's index; startPlay
     * does nothing while it is negative.
     */
    private int mPlayerIndex;
    private Handler mSeekRetryHandler = new Handler();
    private Runnable mSeekRetryRunnable;
    /**
     * Milliseconds spent polling for a pending seek; the poll stops once this reaches 10000.
     */
    private int seekWaitMs = 0;
    private int role = -1;
    /**
     * Target of the last seek actually sent, used by seekTo to skip requests less than 1000 ms
     * away from it.
     */
    private long mLastSeekTime;
    /**
     * Pending seek target, moved forward 100 ms on every poll tick so it tracks the time that
     * passed while waiting.
     */
    private long mDelaySeek;
    private VideoItem videoItem = null;
    /**
     * Set on each play start and cleared by the first video frame, so the decode in the frame
     * callback runs once per start.
     */
    private boolean isBitmap = false;

    public ZegoView(Context context, int index, int role, VideoItem videoItem) {
        super(context);

        mPlayerIndex = index;
        this.role = role;
        this.videoItem = videoItem;

        if (isLog) {
            LogUtils.debug("-=-=-=-=", "mPlayerIndex：" + mPlayerIndex);
        }
    }

    /**
     * 清空计时器
     */
    private void clearHandler() {
        // Resetting the wait counter here means the next delaySeek gets a full 10 s window.
        seekWaitMs = 0;
        if (mSeekRetryHandler != null && mSeekRetryRunnable != null) {
            mSeekRetryHandler.removeCallbacks(mSeekRetryRunnable);
            mSeekRetryRunnable = null;
        }
    }

    /**
     * 计时器回调
     */
    private void retryPendingSeek() {
        if (isLog) {
            LogUtils.debug("-=-=-=-=", "---  retryPendingSeek");
        }
        // Both counters step by the 100 ms poll interval, for example delaySeek(5000) followed by
        // three empty ticks gives a target of 5300 and a wait of 300.
        mDelaySeek += 100;
        seekWaitMs += 100;
        long duration = mediaPlayer.getDuration();
        // A zero duration means the media is not loaded yet, and a target at or past the end
        // cannot be applied yet, so both cases keep polling.
        if (duration == 0 || mDelaySeek >= duration) {
            if (isLog) {
                LogUtils.debug("-=-=-=-=", "---  未在播放  duration：" + duration + "  seek：" + mDelaySeek);
            }
            // After 100 ticks the wait reaches 10000 and the pending seek is dropped without
            // seeking.
            if (seekWaitMs >= 10000) {
                clearHandler();
                return;
            }
            mSeekRetryHandler.postDelayed(mSeekRetryRunnable, 100);
        } else {
            if (isLog) {
                LogUtils.debug("-=-=-=-=", "---  seek成功  seek：" + mDelaySeek + "  duration：" + duration);
            }
            seekToDirect(mDelaySeek);
            clearHandler();
        }
    }

    /**
     * Registers the event listener on the current player; init calls it before attaching the view,
     * so it must run again for every new player.
     */
    private void setCallback() {
        mediaPlayer.setEventWithIndexCallback(new IZegoMediaPlayerWithIndexCallback() {
            @Override
            public void onPlayStart(int i) {
                // Events carry the player index, and those for another index are ignored, as in
                // the other handlers below.
                if (i != mPlayerIndex) return;
                if (isLog && !mUrl.isEmpty()) {
                    LogUtils.info("-=-=-=-=", "--  开始播放：" + mUrl + "  mPlayerIndex：" + mPlayerIndex + " role:"
                            + role);
                }
                // Marks the stream as playing and arms the one-shot frame decode, then registers
                // the frame callback for this player.
                mPlayStart = 1;
                mErrorCode = 0;
                isBitmap = true;
                if (mediaPlayer != null) {
                    mediaPlayer.setVideoPlayWithIndexCallback(new IZegoMediaPlayerVideoPlayWithIndexCallback() {
                        @Override
                        public void onPlayVideoData(byte[] bytes, int i, ZegoVideoDataFormat zegoVideoDataFormat, int i1) {
                            if (isBitmap) {
                                isBitmap = false;
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length, options);
                                Log.d("", "");
                            }
                        }
                    }, 6);
                }
            }

            @Override
            public void onPlayStop(int i) {
                if (i != mPlayerIndex) return;
                mPlayStart = 4;
                mErrorCode = 0;
                // The item is told of the change before the URLs are cleared, so it can still read
                // getUrl.
                if (videoItem != null) videoItem.onStateChanged(true);
                if (isLog && !mUrl.isEmpty()) {
                    LogUtils.info("-=-=-=-=", "--  onPlayStop：" + mUrl + "  mPlayerIndex：" + mPlayerIndex + " role:"
                            + role);
                }
                // Cancels any seek still polling, since there is no longer a stream to seek in.
                clearHandler();
                // Clearing the last URL lets startPlay start the same URL again.
                mLastPlayUrl = "";
                mUrl = "";
            }

            @Override
            public void onPlayError(int i, int i1) {
                // Here the first argument is the error code and the second is the player index.
                if (i1 != mPlayerIndex) return;
                if (isLog) {
                    LogUtils.info("-=-=-=-=", "--播放异常  code:" + i + "  playerIndex:" + i1 + " role:" + role);
                }
                mPlayStart = 5;
                mErrorCode = i;
            }

            @Override
            public void onVideoBegin(int i) {

            }

            @Override
            public void onAudioBegin(int i) {

            }

            @Override
            public void onPlayPause(int i) {
                if (i != mPlayerIndex) return;
                mPlayStart = 2;
                mErrorCode = 0;
            }

            @Override
            public void onPlayResume(int i) {
                if (i != mPlayerIndex) return;
                mPlayStart = 1;
                mErrorCode = 0;
            }

            @Override
            public void onPlayEnd(int i) {
                if (i != mPlayerIndex) return;
                mPlayStart = 4;
                mErrorCode = 0;
                // Treated like a stop, except that a pending seek poll is left running.
                if (videoItem != null) videoItem.onStateChanged(true);
                if (isLog && !mUrl.isEmpty()) {
                    LogUtils.info("-=-=-=-=", "--  onPlayEnd：" + mUrl + "  mPlayerIndex：" + mPlayerIndex + " role:"
                            + role);
                }
                mLastPlayUrl = "";
                mUrl = "";
            }

            @Override
            public void onBufferBegin(int i) {
            }

            @Override
            public void onBufferEnd(int i) {
            }

            @Override
            public void onProcessInterval(long l, int i) {
            }

            @Override
            public void onSnapshot(Bitmap bitmap, int i) {
                if (i != mPlayerIndex) return;
                Map<String, Object> map = new HashMap<>();
                map.put("name", "privateZegoScreenCapture");
                map.put("bitmap", bitmap);
                // The name comes from the last getBitmap call, because the snapshot arrives later
                // through this callback.
                map.put("stuName", mStuName);
                BmSocket.getInstance().message(map);
            }

            @Override
            public void onLoadComplete(int i) {
            }

            @Override
            public void onReadEOF(int i) {
            }

            @Override
            public void onSeekComplete(int i, long l, int i1) {
            }
        });
    }

    /**
     * 清空TextureView
     */
    public void clearView() {
        if (mediaPlayer != null) {
            mediaPlayer.clearView();
        }
    }

    /**
     * 延迟之后的seek操作，如果时长不为0则直接seek，否则设置定时器进行轮询
     */
    public void delaySeek(final long time) {
        // Unlike seekTo, this seeks as soon as the duration is known, whatever the state and
        // however close the last seek was.
        if (mediaPlayer == null) return;
        if (isLog) {
            LogUtils.debug("-=-=-=-=", "---  mDelaySeek  time:" + time + "  duration:" + mediaPlayer.getDuration()
                    + "  mPlayerIndex：" + mPlayerIndex + "  mPlayStart：" + mPlayStart);
        }
        if (mediaPlayer.getDuration() != 0) {
            if (isLog) {
                LogUtils.debug("-=-=-=-=", "---  首次Seek成功 002");
            }
            seekToDirect(time);
        } else {
            if (isLog) {
                LogUtils.debug("-=-=-=-=", "---  首次Seek 002 失败");
            }
            mDelaySeek = time;
            // Any earlier pending seek is cancelled so only the newest target is polled.
            if (mSeekRetryHandler == null) mSeekRetryHandler = new Handler();
            else if (mSeekRetryRunnable != null) {
                mSeekRetryHandler.removeCallbacks(mSeekRetryRunnable);
                mSeekRetryRunnable = null;
            }
            if (isLog) {
                LogUtils.debug("-=-=-=-=", "---  准备开始计时器");
            }
            // The runnable is created and scheduled through the view's queue, and seekWaitMs is
            // reset, so the 10000 ms limit counts from this request.
            post(() -> {
                if (mediaPlayer == null) return;
                seekWaitMs = 0;
                mSeekRetryRunnable = () -> {
                    retryPendingSeek();
                };
                if (isLog) {
                    LogUtils.debug("-=-=-=-=", "---  准备启动计时器");
                }
                mSeekRetryHandler.postDelayed(mSeekRetryRunnable, 100);
            });
        }
    }

    /**
     * 截取当前View的内容
     */
    public void getBitmap(String stuName) {
        // Snapshots are taken only while playing and visible; otherwise nothing is taken and no
        // onSnapshot follows.
        if (mediaPlayer != null && getPlayStart() == 1 && getVisibility() == View.VISIBLE) {
            mStuName = stuName;
            mediaPlayer.takeSnapshot();
        }

    }

    public long getDuration() {
        if (mediaPlayer == null) return 0;
        return mediaPlayer.getDuration();
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public int getPlayStart() {
        return mPlayStart;
    }

    public long getPosition() {
        if (mediaPlayer == null) return 0;
        return mediaPlayer.getCurrentDuration();
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * 初始化拉流对象
     */
    public void init() {
        // Registers the callbacks before attaching the view; repeat mode is off so onPlayEnd fires
        // at the end of the media, and accurate seek is on for exact seek targets.
        mediaPlayer = new ZegoMediaPlayer();
        mediaPlayer.init(0, mPlayerIndex);
        mediaPlayer.enableRepeatMode(false);
        mediaPlayer.setVolume(100);
        mediaPlayer.enableAccurateSeek(true);
        mediaPlayer.setViewMode(2);
        setCallback();
        mediaPlayer.setView(this);
    }

    public boolean isPlay() {
        if (mediaPlayer == null) return false;
        // Reads the cached state rather than asking the player, so it is true as soon as startPlay
        // runs, before onPlayStart arrives.
        return mPlayStart == 1;
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        if (isLog) {
            LogUtils.debug("-=-=-=-=", "  pause  mPlayerIndex：" + mPlayerIndex
                    + "  mediaPlayer is null：" + (mediaPlayer == null));
        }
        if (mediaPlayer == null) return;
        // The state is set before the player confirms; onPlayPause later sets the same value.
        mPlayStart = 2;
        mediaPlayer.pause();
    }

    /**
     * seek操作，首先查询时长之后进行跳转
     */
    public void seekTo(long time) {
        if (mediaPlayer == null) return;
        // The seek is applied only while playing or paused, with a known duration, and at least
        // 1000 ms from the last seek; with a last seek of 5000, a request for 5800 is ignored but
        // 6000 is sent.
        if ((mPlayStart == 1 || mPlayStart == 2)
                && mediaPlayer.getDuration() != 0
                && Math.abs(mLastSeekTime - time) >= 1000) {
            seekToDirect(time);
        } else {
            if (isLog) {
                LogUtils.debug("-=-=-=-=", "---  seekTo失败");
            }
        }
    }

    /**
     * 直接seek
     *
     * @param time 需要seek的时长
     */
    public void seekToDirect(long time) {
        if (mediaPlayer == null) return;
        if (isLog) {
            LogUtils.debug("-=-=-=-=", "---  seekTo  time:" + time + "  duration:" + mediaPlayer.getDuration()
                    + "  mPlayerIndex：" + mPlayerIndex + "  mPlayStart：" + mPlayStart);
        }
        // While paused the stream is started again from its URL before the seek, so the player
        // resumes at the new position.
        if (!StringUtils2.isEmpty(mUrl) && mPlayStart == 2) {
            mediaPlayer.start(mUrl, false);
        }
        mediaPlayer.seekTo(time);
        // Recorded even when called from delaySeek, so later seekTo calls are compared with this
        // target.
        mLastSeekTime = time;
    }

    /**
     * 设置视频的url
     */
    public void setUrl(String url) {
        // An empty URL is ignored and keeps the current one.
        if (StringUtils2.isEmpty(url)) {
            return;
        }

        // Stops the current stream but does not start the new one; startPlay must follow.
        if (mediaPlayer != null) mediaPlayer.stop();
        mUrl = url;
        if (isLog) {
            LogUtils.debug("-=-=-=-=", "  setUrl：" + url + "  mPlayerIndex：" + mPlayerIndex);
        }
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        // Starts only for a new non-empty URL, a valid index and a state other than playing, so
        // repeated calls with the same URL do nothing until a stop or end clears mLastPlayUrl.
        if (!StringUtils2.isEmpty(mUrl) && !mUrl.equals(mLastPlayUrl) && mPlayerIndex >= 0 && mPlayStart != 1) {
            mLastPlayUrl = mUrl;
            mPlayStart = 1;
            if (isLog) {
                LogUtils.debug("-=-=-=-=", "  start  mPlayerIndex：" + mPlayerIndex
                        + "  mPlayStart：" + mPlayStart + "  mUrl：" + mUrl + "  mLastPlayUrl：" + mLastPlayUrl);
            }
            // A live player is stopped before the new start; with no player, init creates one
            // first.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            } else {
                init();
            }
            mediaPlayer.start(mUrl, false);
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // Does nothing without a player or when already stopped, so repeated calls are harmless.
        if (mediaPlayer != null && mPlayStart != 4) {
            mPlayStart = 4;
            if (isLog) {
                LogUtils.debug("-=-=-=-=", "  stopPlay  mPlayerIndex：" + mPlayerIndex);
            }
            // The player's stop call is skipped only when a courseware id is set, an exercise
            // start count is above zero and this is player 0; the state is reset in every case.
            if (StringUtils2.isEmpty(ClassroomHelper.currentCoursewareId) || ExerciseUtil.getInstance().ingExerciseStart <= 0 || mPlayerIndex != 0) {
                mediaPlayer.stop();
            }
            clearHandler();
            mLastPlayUrl = "";
            mUrl = "";
        }
    }

    /**
     * 反初始化拉流对象
     */
    public void uninit() {
        if (mediaPlayer == null) return;
        if (isLog) {
            LogUtils.debug("-=-=-=-=", "  uninit  mPlayerIndex：" + mPlayerIndex);
        }
        // The stop runs before uninit, while mediaPlayer is still set, because stopPlay returns at
        // once when it is null.
        if (isPlay()) {
            stopPlay();
        }
        // Reset again here because stopPlay runs only when the state was 1, leaving paused or
        // error states otherwise.
        mPlayStart = 4;
        mUrl = "";
        mLastPlayUrl = "";

        // The player reference is cleared so later calls return early, and startPlay will create a
        // new player.
        mediaPlayer.uninit();
        mediaPlayer = null;
        clearHandler();
    }
}
