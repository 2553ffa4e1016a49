/*
 * Puts either a ZegoView or an ExoView behind one playback API, picking the engine by playerType:
 * 2 for Zego, 1 for Exo, and any other value is replaced by TKRoomUtil's offline player type.
 * Every method dispatches through isExoPlayer or isZegoPlayer, which need both the matching type
 * and a non-null view. When no engine exists, for instance after release or when the configured
 * type is neither, calls fall back to neutral results such as null, 0, "", false or VISIBLE.
 * getPlayState turns each engine's own state into text and writes errors to LogManager. VideoItem
 * creates one wrapper per tile through the owner constructor.
 */
package com.zalnotra.ui.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.logupload.LogManager;
import app.logupload.Utils;
import com.google.android.exoplayer2.ExoPlaybackException;

import com.zenvomex.corelib.util.LogUtils;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.config.GestureMenu;
import com.zenvomex.rcmpt.util.CommonUtils;
import com.talmeno.utils.ClassTime2Util;
import com.talmeno.utils.TKRoomUtil;

import java.util.Map;

public class VideoPlayerWrapper {
    /**
     * Set before initPlayer runs, because ZegoView receives it when created.
     */
    public int index = -1;

    private ZegoView zegoView;
    private ExoView exoView;

    /**
     * Stays null when the four-int constructor is used; only ZegoView receives it.
     */
    private VideoItem owner = null;

    private int mode;

    //1：exo，2：zego，其他值时使用TKRoomUtil中的配置
    private int playerType;

    public VideoPlayerWrapper(Context context, int mode, int playerType, int index) {
        // An explicit playerType of 1 or 2 is kept; any other value is replaced from configuration
        // in initPlayer.
        this.index = index;
        this.initPlayer(context, mode, playerType);
    }

    /**
     * 新建播放器
     * @param context
     * @param mode 播放模式
     * @param index 视频序号
     * @param owner 对应的对象
     */
    public VideoPlayerWrapper(Context context, int mode, int index, VideoItem owner) {
        this.index = index;
        this.owner = owner;

        // -1 forces initPlayer to read the player type from TKRoomUtil.
        this.initPlayer(context, mode, -1);
    }
    private void initPlayer (Context context, int mode, int playerType) {
        // For example, 0 or -1 is replaced by the configured type. If that is neither 1 nor 2, no
        // view is created and every call below takes its default.
        if (playerType != 2 && playerType != 1) {
            playerType = TKRoomUtil.getInstance().getOfflinePlayerType();
        }

        this.playerType = playerType;
        this.mode = mode;
        if (this.playerType == 2) {
            zegoView = new ZegoView(context, mode, index, owner);
        } else if (this.playerType == 1) {
            // The Exo view only takes the context; mode, index and owner are used by the Zego path
            // alone.
            exoView = new ExoView(context);
        }
    }

    public void setUrl(String url) {
        if (isExoPlayer()) {
            exoView.setUrl(url);
        } else if (isZegoPlayer()) {
            if (zegoView != null) {
                zegoView.setUrl(url);
            }
        }
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        if (isExoPlayer()) {
            return exoView.getLayoutParams();
        } else if (isZegoPlayer()) {
            return zegoView.getLayoutParams();
        }
        // Null when neither engine exists, so callers that cast the result must have a player
        // view.
        return null;
    }

    /**
     * 获取exo的播放错误，zego返回null
     * @return 播放错误，没有时为null
     */
    public ExoPlaybackException getPlayerError() {
        if (isExoPlayer()) {
            try {
                // Any exception from the Exo player (for example, a null mPlayer) is printed, and
                // null is returned.
                return exoView.mPlayer.getPlayerError();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (isZegoPlayer()) {

        }
        return null;
    }

    /**
     * 获取状态描述
     * @return stopped/buffering/playing/paused/error/error_{errCode}
     */
    public String getPlayState() {
        if (isExoPlayer()) {
            return getExoStateText();
        } else if (isZegoPlayer()) {
            return getZegoStateText();
        }
        return "";
    }

    public long getPosition() {
        if (isExoPlayer()) {
            return exoView.getPosition();
        } else if (isZegoPlayer()) {
            return zegoView.getPosition();
        }
        return 0;
    }

    public String getUrl() {
        if (isExoPlayer()) {
            return exoView.getUrl();
        } else if (isZegoPlayer()) {
            return zegoView.getUrl();
        }
        return "";
    }

    public View getView() {
        if (isExoPlayer()) {
            return this.exoView;
        } else if (isZegoPlayer()) {
            return zegoView;
        }
        // Null when neither engine exists; VideoItem adds this view to its container and calls
        // post on it.
        return null;
    }

    public boolean isZegoPlayer() {
        return playerType == 2 && zegoView != null;
    }

    private boolean isExoPlayer() {
        return playerType == 1 && exoView != null;
    }

    public int getVisibility() {
        if (isExoPlayer()) {
            return exoView.getVisibility();
        } else if (isZegoPlayer()) {
            return zegoView.getVisibility();
        }
        // VISIBLE is reported when no engine exists, so VideoItem's createPlayer finds nothing to
        // change.
        return View.VISIBLE;
    }

    public boolean isPlaying() {
        if (isExoPlayer()) {
            return exoView.isPlay();
        } else if (isZegoPlayer()) {
            return zegoView.isPlay();
        }
        return false;
    }

    public void pause() {
        if (isExoPlayer()) {
            exoView.pausePlay();
        } else if (isZegoPlayer()) {
            zegoView.pausePlay();
        }

    }

    public void start() {

        if (isExoPlayer()) {
            exoView.startPlay();
        } else if (isZegoPlayer()) {
            if (zegoView != null) {
                zegoView.startPlay();
            }
        }
    }

    public void stop() {
        if (isExoPlayer()) {
            exoView.stopPlay();
        } else if (isZegoPlayer()) {
            zegoView.stopPlay();
        }
    }

    public void release() {
        if (isExoPlayer()) {
            // Exo is only stopped, while Zego is uninitialised. Either view reference is then
            // cleared, so every later call takes the default branch.
            exoView.stopPlay();
            exoView = null;
        } else if (isZegoPlayer()) {
            zegoView.uninit();
            zegoView = null;
        }
    }

    public void seekTo(long time) {
        if (isExoPlayer()) {
            exoView.seekTo(time);
        } else if (isZegoPlayer()) {
            // A Zego seek is dropped while the duration is still 0; seekSafely defers it instead.
            if (zegoView.getDuration() != 0) {
                zegoView.seekTo(time);
            }
        }
    }

    public void seekSafely(long time) {
        if (isExoPlayer()) {
            exoView.seekTo(time);
        } else if (isZegoPlayer()) {
            if (zegoView != null) {
                try {
                    if (zegoView.getDuration() != 0) {
                        // Debug logging is written only when GestureMenu.logToastShown is 1.
                        if (GestureMenu.logToastShown == 1) {
                            LogUtils.log("-=-=-=-=", "---  首次Seek成功 001");
                        }
                        zegoView.seekTo(time);
                    } else {
                        // Before a duration is known, the seek is handed to delaySeek rather than
                        // dropped.
                        zegoView.delaySeek(time);
                    }
                } catch (Exception e) {
                    if (GestureMenu.logToastShown == 1) {
                        LogUtils.log("-=-=-=-=", "---  seek异常");
                    }
                    e.printStackTrace();
                }
            }
        }
    }

    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (isExoPlayer()) {
            this.exoView.setLayoutParams(params);
        } else if (isZegoPlayer()) {
            this.zegoView.setLayoutParams(params);
        }
    }

    /**
     * 获取播放状态
     * @return exoPlayer: 返回 player.getPlaybackState()
     *         其他: 0
     */
    public int getPlaybackState () {
        if (isExoPlayer()) {
            // Returns ExoPlayer's playback-state constant (1 idle, 2 buffering, 3 ready, 4 ended);
            // Zego and no-engine cases return 0.
            return this.exoView.mPlayer.getPlaybackState();
        }
        return 0;
    }

    /**
     * 将一个Runnable对象添加到消息队列中。
     * @param runnable 需要添加的Runnable对象。
     * @return 如果Runnable对象已成功添加到消息队列中，则返回true；
     * 否则返回false。
     */
    public boolean postRunnable(Runnable runnable) {
        if (isExoPlayer()) {
            // Uses View.post, so the runnable runs on the UI thread; false means nothing was
            // queued.
            return  exoView.post(runnable);
        } else if (isZegoPlayer()) {
            return  zegoView.post(runnable);
        }

        return false;
    }

    public void setVisibility(int visible) {
        if (isExoPlayer()) {
            exoView.setVisibility(visible);
        } else if (isZegoPlayer()) {
            zegoView.setVisibility(visible);
        }
    }

    public void getBitmap(String bigVideoPath) {
        if (isZegoPlayer()) {
            zegoView.getBitmap(bigVideoPath);
        }
    }

    public void clearView() {
        if (isZegoPlayer()) {
            zegoView.clearView();
        }
    }

    private String getErrorMessage(int errCode) {
        String errMsg = "";

        // Maps Zego error codes from -1 to -7 to messages; any other code gets the default text.
        switch (errCode) {
            case -7:
                errMsg = "视频播放超时";
                break;
            case -6:
                errMsg = "文件播放过程中出现丢帧、视频解码性能不够";
                break;
            case -5:
                errMsg = "文件解析过程中出现错误";
                break;
            case -4:
                errMsg = "文件中没有可播放的音视频流";
                break;
            case -3:
                errMsg = "文件无法解码";
                break;
            case -2:
                errMsg = "配置文件获取失败、路径不存在";
                break;
            case -1:
                errMsg = "文件格式不支持";
                break;
            default:
                errMsg = "位置异常";
                break;
        }

        return errMsg;
    }

    private String getZegoStateText() {
        String state = "";
        // Both 0 and 4 report "stopped". Code 5 logs the message and returns the code appended to
        // "error_", for example "error_-3"; any other value returns "".
        switch (zegoView.getPlayStart()) {
            case 0:
                state = "stopped";
                break;
            case 1:
                state = "playing";
                break;
            case 2:
                state = "paused";
                break;
            case 4:
                state = "stopped";
                break;
            case 5: //error
                int errorCode = zegoView.getErrorCode();
                String errMsg = getErrorMessage(errorCode);
                Map map = CommonUtils.toParamMap("ErrorInfo", errMsg);
                // Each call made while the player is in state 5 writes a new log entry, stamped
                // with the class-time seek value.
                LogManager.getInstance().log("TAG_PLAYER", ClassTime2Util.getInstance().getSeekTimeAI(), "Zego视频播放器：" + Utils.mapToString(map) );
                state = "error_" + errorCode;
                break;
        }
        return state;
    }

    private String getExoStateText() {
        String state = "";
        String errDesc = "";
        ExoPlaybackException error = null;
        // Without an Exo view or its player, the state stays "".
        if (exoView != null && exoView.mPlayer != null) {
            switch (exoView.mPlayer.getPlaybackState()) {
                case 1:
                // ExoPlayer's idle (1) and ended (4) states both count as stopped; ready (3) is
                // split into playing or paused by isPlay.
                case 4:
                    state = "stopped";
                    break;
                case 2:
                    state = "buffering";
                    break;
                case 3:
                    if (exoView.isPlay()) {
                          state = "playing";
                    } else {
                        state = "paused";
                    }
                    break;
            }

            error = getPlayerError();

            // A pending ExoPlaybackException overrides the playback state with "error": type 0 is
            // a source error, 1 a renderer error and 2 an unexpected error.
            if (error != null) {
                switch (error.type) {
                    case 0:
                        //加载资源时出错
                        errDesc = "加载资源时出错";
                        state = "error";
                        break;

                    case 1:
                        //渲染时出错
                        errDesc = "渲染时出错";
                        state = "error";
                        break;

                    case 2:
                        //意外的错误
                        errDesc = "意外的错误";
                        state = "error";
                        break;
                }
            }

            // A log entry is written only when an error description was set, and it is written
            // again on each call while the error remains.
            if (!StringUtils2.isEmpty(errDesc)) {
                Map map = CommonUtils.toParamMap("state", errDesc);
                LogManager.getInstance().log("TAG_PLAYER", ClassTime2Util.getInstance().getSeekTimeAI(), "Exo视频播放器：" + Utils.mapToString(map) );
            }
        }
        return state;
    }
}
