/*
 * A video view that wraps one ExoPlayer instance and plays a single progressive media address at a
 * time, with the on-screen controller hidden. The player is built when the view is constructed and
 * rebuilt lazily by setUrl after stopPlay has released it. Callers load media with setUrl, then
 * toggle playback with startPlay and pausePlay. Query methods report the player's status, position
 * and duration, and return defaults while no player exists. The built-in listener logs state
 * changes and reloads the current address after unexpected errors.
 */
package com.zalnotra.ui.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zenvomex.corelib.util.LogUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class ExoView extends PlayerView {


    /**
     * Address last passed to setUrl, cleared to empty by stopPlay; the built-in listener reads it
     * for log lines and for retries.
     */
    private String mUrl = "";

    /**
     * Null only after stopPlay until the next setUrl, so every public method checks it before use.
     */
    public SimpleExoPlayer mPlayer;

    /**
     * Counts automatic reloads after unexpected errors; it is only ever incremented, so at most
     * three reloads happen over this view's life.
     */
    private int retryCount = 0;

    public ExoView(Context context) {
        super(context);
        init();
    }

    public ExoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor runs this, so the player is attached before the view is laid out; controls
     * are hidden and height follows the video's aspect ratio at fixed width.
     */
    private void init() {
        initPlayer();
        setUseController(false);
        setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);

    }

    /**
     * 初始化自定义播放器对象
     */
    private void initPlayer() {
        // Guard keeps repeated calls from building a second player and listener.
        if (mPlayer == null) {
            mPlayer = new SimpleExoPlayer.Builder(getContext())
                    .setTrackSelector(new DefaultTrackSelector(getContext(), new AdaptiveTrackSelection.Factory()))
                    .build();

            mPlayer.addAnalyticsListener(new AnalyticsListener() {
                @Override
                public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            // 当前资源正在缓冲更多内容

                            LogUtils.log("ExoView", "STATE_BUFFERING");
                            break;

                        case Player.STATE_READY:
                            // 已有足够的缓冲数据，可以立即从当前位置开始播放

                            LogUtils.log("ExoView", "STATE_READY");
                            break;

                        case Player.STATE_ENDED:
                            // 播放完毕，当前播放的资源结束了

                            LogUtils.log("ExoView", "STATE_ENDED");
                            break;

                        case Player.STATE_IDLE:
                        default:
                            // Idle and any unrecognised state log extra context, including the
                            // current address, to help trace why playback stopped.
                            LogUtils.log("ExoView", "STATE_IDLE,  playWhenReady：" + playWhenReady + "  playbackState：" + playbackState + "   mUrl：" + mUrl);
                            break;

                    }
                }

                //播放失败
                @Override
                public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
                    LogUtils.log("ExoView", "播放失败:" + mUrl);
                    switch (error.type) {
                        case ExoPlaybackException.TYPE_SOURCE:
                            LogUtils.log("ExoView", "TYPE_SOURCE: " + error.getSourceException().getMessage());
                            break;

                        case ExoPlaybackException.TYPE_RENDERER:
                            LogUtils.log("ExoView", "TYPE_RENDERER: " + error.getRendererException().getMessage());
                            break;

                        case ExoPlaybackException.TYPE_UNEXPECTED:
                            LogUtils.log("ExoView", "TYPE_UNEXPECTED: " + error.getUnexpectedException().getMessage());
                            // 意外错误时重新加载当前地址，最多重试3次
                            if (mUrl != null && !mUrl.isEmpty() && retryCount < 3) {
                                retryCount++;
                                setUrl(mUrl);
                            }
                            break;
                    }
                }
            });
            mPlayer.setVolume(1f);
            setPlayer(mPlayer);

        }
    }

    /**
     * 为播放器添加事件监听器
     */
    public void addListener(AnalyticsListener listener) {
        // Listeners attach to the current player only; after stopPlay and a later setUrl, the
        // rebuilt player carries just the built-in listener.
        if (mPlayer != null && listener != null)
            mPlayer.addAnalyticsListener(listener);
    }

    /**
     * 获取播放器的时长
     */
    public long getDuration() {
        if (mPlayer != null) {
            return mPlayer.getDuration();
        }
        // No player means duration 0 rather than an unknown-time value.
        return 0;
    }

    /**
     * 获取播放器状态
     */
    public String getExoStatus() {
        String status = "";
        if (mPlayer == null) {
            return "";
        }
        // IDLE and ENDED both map to "stopped"; an unrecognised state leaves the empty string.
        switch (mPlayer.getPlaybackState()) {
            case Player.STATE_IDLE:
                status = "stopped";
                break;
            case Player.STATE_BUFFERING:
                status = "buffering";
                break;
            case Player.STATE_READY:
                // READY is reported as "playing" or "paused" from playWhenReady, not from whether
                // frames are advancing.
                status = isPlay() ? "playing" : "paused";
                break;
            case Player.STATE_ENDED:
                status = "stopped";
                break;
        }
        // Any of the three error types overrides the state text, so IDLE after a source failure
        // reads "error", not "stopped".
        ExoPlaybackException error = mPlayer.getPlaybackError();
        if (error != null) {
            switch (error.type) {
                case ExoPlaybackException.TYPE_SOURCE:
                case ExoPlaybackException.TYPE_RENDERER:
                case ExoPlaybackException.TYPE_UNEXPECTED:
                    status = "error";
                    break;
            }
        }
        return status;
    }

    /**
     * 获取播放器的当前播放位置
     */
    public long getPosition() {
        if (mPlayer != null) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * 获取播放地址
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * 是否播放
     */
    public boolean isPlay() {
        return mPlayer != null && mPlayer.getPlayWhenReady();
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        // Logs only when playback was requested, but still clears playWhenReady below in every
        // case.
        if (mPlayer != null && isPlay()) {
            LogUtils.log("ExoView", "mPlayer.setPlayWhenReady(false)");
        }
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * 调整当前播放位置
     */

    public void seekTo(long position) {
        if (mPlayer == null) return;
        mPlayer.seekTo(position);
    }

    /**
     * 设置视频播放地址
     */
    public void setUrl(String url) {
        // Rebuilds the player after stopPlay so setUrl can follow a release.
        if (mPlayer == null) {
            initPlayer();
        }
        // A fresh data source factory and media source are built on every call, including retries.
        DataSource.Factory mediaDataSourceFactory =
                new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), "MyApplication"), null);

        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(url)));

        LogUtils.log("ExoView", "setUrl:" + url);


        mPlayer.prepare(mediaSource);

        // Stored only after prepare returns, so a failing parse or prepare leaves the previous
        // address.
        mUrl = url;
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        // Only requests playback; nothing plays unless setUrl has prepared a source.
        if (mPlayer != null && !isPlay()) {
            LogUtils.log("ExoView", "mPlayer.setPlayWhenReady(true)");
            mPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        if (mPlayer == null) {
            return;
        }
        // Order matters: pause first, then clear the address, release, and drop the reference so
        // later calls see no player and setUrl builds a new one.
        pausePlay();
        mUrl = "";
        mPlayer.release();
        mPlayer = null;
    }
}
