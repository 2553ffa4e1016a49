/*
 * Shows a playback bar (play/pause button, seek bar and elapsed/total time text) in a PopupWindow
 * at the bottom centre of the anchor view, and drives seeking, pausing and resuming through the
 * playback managers. The constructor inflates the views and binds the listeners. setController
 * must then supply the ViewAutoHider, because the touch, seek and click listeners all call it and
 * it also triggers the first show. updateProgress is fed the current playback time. progressRatio,
 * playing and seekPending carry state between the seek bar, the play button, reset and
 * updateProgress.
 */
package com.zalnotra.assessment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvomex.corelib.config.GestureMenu;
import com.talmeno.manage.WhiteBoradConfig;
import com.talmeno.offline.OfflineRoomManager;
import com.talmeno.tools.ScreenScale;
import com.talmeno.utils.TKRoomUtil;
import com.zalnotra.R;
import com.zalnotra.tools.UiUtils;
import com.velmeren.room.TKPlayBackManager;

import skin.support.annotation.Skinable;

@Skinable
public class PlaybackSeekBar {

    public RelativeLayout rootLayout;
    public ImageView playButton;
    public SeekBar seekBar;
    public TextView timeText;
    public long startTime;
    public long endTime;
    /**
     * Vertical offset passed to showAtLocation; init sets it to the negated popup height.
     */
    int popupOffsetY;
    public View layoutView;
    View anchorView;
    private PopupWindow popupWindow;
    /**
     * Null until setController is called, so the listeners must not fire before then.
     */
    private ViewAutoHider controller;
    private Activity activity;
    /**
     * Fraction from 0 to 1 of the range last reached or chosen by a drag; updateProgress never
     * shows less than this.
     */
    private double progressRatio = 0.0;
    private boolean playing = true;
    /**
     * Set by reset so the next play press restarts from startTime instead of resuming where
     * playback stopped.
     */
    private boolean seekPending = false;
    private long currentTime;
    /**
     * Time captured by saveProgress; a nonzero value makes setPlaybackRange seek back to it and
     * resume.
     */
    private long resumeTime;
    private StateListener stateListener;

    public interface StateListener {
        void onPlayStateChanged(boolean playing);
    }

    public PlaybackSeekBar(Activity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
        init();
    }

    /**
     * 为播放进度条控件注册拖拽监听、播放/暂停切换监听和根布局触摸监听。
     */
    private void bindListeners() {
        // In the AI class type the bar is display-only: no listeners are attached and the controls
        // can't be clicked or focused.
        if (TKRoomUtil.getInstance().classTypeIsAI()) {
            seekBar.setClickable(false);
            seekBar.setFocusable(false);
            playButton.setClickable(false);
            playButton.setFocusable(false);
        } else {
            //监听布局的触摸事件
            rootLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    controller.showView(rootLayout);
                    return true;
                }
            });

            //拖动点
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // Only user drags are kept, so the setProgress calls from updateProgress
                        // do not overwrite the drag target.
                        this.progress = progress;
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // 按下控制条时保持控制栏显示
                    controller.showView(rootLayout);
                }

                int progress = 0;

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    controller.showView(rootLayout);
                    // The ratio and the seek time both use floating-point division of the progress.
                    progressRatio = progress / 100.0;
                    long time = (long) (startTime + progress / 100.0 * (endTime - startTime));
                    playButton.setImageResource(R.drawable.tk_btn_pause_normal);
                    if (TKRoomUtil.getInstance().classTypeIsAI() && TKRoomUtil.getInstance().isOfflineOn()) {
                        OfflineRoomManager.getInstance().seekPlayback(time);
                        OfflineRoomManager.getInstance().resumePlayback();
                    } else {
                        TKPlayBackManager.getInstance().seekPlayback(time);
                        TKPlayBackManager.getInstance().resumePlayBack();
                    }
                    // A seek always ends in the playing state and cancels any restart requested by
                    // reset.
                    playing = true;
                    seekPending = false;
                }
            });
            //暂停播放
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playing) {
                        controller.showView(rootLayout); // 显示控制
                        TKPlayBackManager.getInstance().pausePlayback();
                        playButton.setImageResource(R.drawable.tk_btn_play_normal);
                    } else {
                        controller.showView(rootLayout); // 显示控制
                        // After reset, the first play press seeks to the start of the range before
                        // resuming.
                        if (seekPending) {
                            TKPlayBackManager.getInstance().seekPlayback(startTime);
                            TKPlayBackManager.getInstance().resumePlayBack();
                            currentTime = startTime;
                            playButton.setImageResource(R.drawable.tk_btn_pause_normal);
                            seekPending = false;
                        } else {
                            TKPlayBackManager.getInstance().resumePlayBack();
                            playButton.setImageResource(R.drawable.tk_btn_pause_normal);
                        }
                    }
                    // The flag is flipped after the branch, so the listener and the whiteboard
                    // receive the new state.
                    playing = !playing;

                    if (null != stateListener) {
                        stateListener.onPlayStateChanged(playing);
                    }
                    WhiteBoradConfig.getsInstance().playbackPlayAndPauseController(playing);
                }
            });
        }
    }

    public void reset() {
        progressRatio = 0.0;
        // Puts the bar into a stopped state at zero; playing false and seekPending true make the
        // next play press restart from startTime.
        playButton.setImageResource(R.drawable.tk_btn_play_normal);
        seekBar.setProgress(0);
        playing = false;
        seekPending = true;
    }

    // 在窗口底部居中显示进度条弹窗
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Guards against showing twice; while the popup is null nothing happens.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, popupOffsetY);
        }
    }

    /**
     * 初始化。
     */
    public void init() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        layoutView = inflater.inflate(R.layout.tk_layout_play_back_seek, null);
        rootLayout = layoutView.findViewById(R.id.rel_play_back);

        playButton = rootLayout.findViewById(R.id.img_play_back);
        seekBar = rootLayout.findViewById(R.id.sek_play_back);
        timeText = rootLayout.findViewById(R.id.txt_play_back_time);
        bindListeners();

        // An existing popup is reused if init runs again; only its content view is replaced.
        if (popupWindow == null) {
            // PopupWindow sizes are pixels: screen width minus 80, and a fixed height of 110.
            popupWindow = new PopupWindow(
                    ScreenScale.getScreenWidth() - 80,
                    110);
        }

        popupWindow.setContentView(layoutView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        popupOffsetY = -popupWindow.getHeight();

        if (TKRoomUtil.getInstance().classTypeIsAI()) {
            int link_state = GestureMenu.getInstance().aiProgressBarShown;
            // In the AI class type the bar stays visible only when aiProgressBarShown is 1.
            if (link_state != 1) {
                rootLayout.setVisibility(View.GONE);
            }
        }
    }

    public void resetProgress() {
        progressRatio = 0;
    }

    public void dismiss() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void saveProgress() {
        // Call before setPlaybackRange: this stores the last reported time so that the next range
        // can resume from it.
        controller.removeView();
        resumeTime = currentTime;
    }

    public void setController(ViewAutoHider controller) {
        this.controller = controller;
        this.controller.showView(rootLayout);
        show();
    }

    public void setPlaybackRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;

        // When a saved time exists, non-AI rooms seek to it; both room types then resume.
        if (resumeTime != 0) {
            if(!TKRoomUtil.getInstance().classTypeIsAI()) {
                TKPlayBackManager.getInstance().seekPlayback(resumeTime);
            }
            TKPlayBackManager.getInstance().resumePlayBack();
        }
    }

    public void updateProgress(long time) {
        currentTime = time;
        // Fraction of the range reached; for example, startTime 1000, endTime 11000 and time 3000
        // give 0.2.
        double progress = (double) (currentTime - startTime) / (endTime - startTime);
        // If playback reports a point behind progressRatio, such as 0.2 against 0.5, non-AI rooms
        // seek to 1000 + 0.5 × 10000 = 6000 and the bar keeps showing 50. Otherwise the ratio
        // advances to the new value.
        if (progress < progressRatio) {
            long pause = (long) (startTime + progressRatio * (endTime - startTime));
            if (!TKRoomUtil.getInstance().classTypeIsAI()) {
                TKPlayBackManager.getInstance().seekPlayback(pause);
            }
            progress = progressRatio;
        } else {
            progressRatio = progress;
        }
        // Scaled to 0–100 and truncated, matching the divisor of 100 used when dragging.
        seekBar.setProgress((int) (progress * 100));
        String currentTimeTxt = UiUtils.formatDuration(currentTime - startTime);
        String totalTimeTsxt = UiUtils.formatDuration(endTime - startTime);
        // Time 0 shows zeros; elapsed time beyond the range is clamped to the total, so the text
        // never reads past the end.
        if (time == 0) {
            currentTimeTxt = "00:00:00";
        } else {
            if ((currentTime - startTime) > (endTime - startTime)) {
                currentTimeTxt = UiUtils.formatDuration(endTime - startTime);
            }
        }
        timeText.setText(currentTimeTxt + "/" + totalTimeTsxt);
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }
}
