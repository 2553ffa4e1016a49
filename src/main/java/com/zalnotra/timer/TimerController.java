/*
 * Shows a countdown timer in a draggable PopupWindow held by a shared instance from getInstance.
 * setContext must come first, because createView inflates the layout with that context. show sizes
 * and places the popup against an anchor view. startCountdown posts a CountdownTask on the
 * handler, and each second it lowers remainingSeconds and draws it as four MMSS digits.
 * restoreFromJson rebuilds the remaining time from a synced state object and then starts, resumes
 * or pauses the ticking. Offsets from setAnchorOffset and from drags are kept so updateVisibility
 * can apply them again when it reopens the popup.
 */
package com.zalnotra.timer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmeno.face.base.FaceDetectorStatus;
import com.talmeno.manage.ServiceRoom;
import com.talmeno.manage.WBSession;
import com.zalnotra.R;
import com.zalnotra.assessment.PlaybackSeekBar;
import com.zalnotra.listener.TimerStateListener;
import com.zalnotra.config.ClassroomConfig;
import com.zalnotra.tools.DraggablePopupTouchListener;
import com.zalnotra.tools.PopupUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class TimerController implements DraggablePopupTouchListener.DragCallback{

    /**
     * Every tick is posted on this handler, so removing the callbacks here is what stops the
     * countdown.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler();
    /**
     * When null, no countdown exists. When set while tickRunning is false, the countdown is
     * paused.
     */
    private Runnable tickTask;
    /**
     * Set by show and cleared by hide. updateVisibility(VISIBLE) reopens the popup only while this
     * is true.
     */
    private boolean attached = false;
    private TimerStateListener stateListener;
    /**
     * Relative anchor offsets from setAnchorOffset, kept so they can be applied again after the
     * popup is reopened.
     */
    private double offsetX;
    private double offsetY;
    private RelativeLayout pointLayout;
    private ImageView pointUpView;
    private ImageView pointDownView;
    private View anchorView;
    private boolean relativeOffset;

    private TextView hourDigit1View;
    private TextView hourDigit2View;
    private TextView hourDigit3View;

    private TextView hourDigit4View;
    /**
     * The last drag offsets from onDrag, applied again through PopupUtils.applyDragOffset when the
     * popup is reopened.
     */
    private int pixelOffsetX;
    private int pixelOffsetY;

    public static synchronized TimerController getInstance() {
        return instance;
    }

    private RelativeLayout timerView;
    private PopupWindow popupWindow;
    private DraggablePopupTouchListener touchListener;
    private TextView titleView;
    private int remainingSeconds = 0;
    private boolean tickRunning = false;
    private static TimerController instance = new TimerController();

    /**
     * Removes the pending callback before nulling the task so a queued tick can't still fire. The
     * next startCountdown then builds a fresh task.
     */
    private void resetTimer() {
        remainingSeconds = 0;
        tickRunning = false;
        handler.removeCallbacks(tickTask);
        tickTask = null;
    }

    private Context context;


    /**
     * With no task this does nothing. Resuming waits a full second, so any part of a second that
     * had passed before the pause is dropped.
     */
    private void toggleTicking() {
        if (tickTask == null) return;
        tickRunning = !tickRunning;
        if (tickRunning && null != tickTask) {
            handler.postDelayed(tickTask, 1000L);
        } else {
            handler.removeCallbacks(tickTask);
        }
    }
    public interface TimerFinishListener {
        void onFinish();
    }

    private TimerFinishListener finishListener;
    /**
     * The popup and touch listener are kept across calls, so calling this again only binds the new
     * content view to them.
     */
    public void createView() {
        timerView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.tk_layout_tools_timer, null);
        titleView = timerView.findViewById(R.id.timer_title);
        pointLayout = timerView.findViewById(R.id.ll_ponit);
        pointUpView = timerView.findViewById(R.id.time_img_point_up);
        pointDownView = timerView.findViewById(R.id.time_img_point_down);
        hourDigit1View = timerView.findViewById(R.id.tv_hour_num1_timer);
        hourDigit2View = timerView.findViewById(R.id.tv_hour_num2_timer);
        hourDigit3View = timerView.findViewById(R.id.tv_hour_num3_timer);
        hourDigit4View = timerView.findViewById(R.id.tv_hour_num4_timer);
        RelativeLayout controlsLayout = timerView.findViewById(R.id.tools_content_timing_timer);

        if (popupWindow == null) {
            // -2 is WRAP_CONTENT for both width and height.
            popupWindow = new PopupWindow(-2, -2);
        }
        popupWindow.setContentView(timerView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        timerView.setTag(3);

        if (touchListener == null) {
            touchListener = new DraggablePopupTouchListener(popupWindow, context);
            touchListener.setDragListener(this);
        }

        timerView.setOnTouchListener(touchListener);

        // Undoes what show does on opening: unchecks the tool and lets face detection resume.
        popupWindow.setOnDismissListener(() -> {
            ToolsPopup.getInstance().uncheckTimerTool();
            FaceDetectorStatus.getInstance().setShouldPause(false);
        });
    }

    /**
     * The guard stops a second runnable from stacking on an existing task. The current time is
     * drawn at once, and the first decrement comes one second later.
     */
    public void startCountdown() {
        if (remainingSeconds > 0 && tickTask == null && !tickRunning) {
            updateDisplay(remainingSeconds);
            tickRunning = true;
            tickTask = new CountdownTask();
            handler.postDelayed(tickTask, 1000L);
        }
    }

    /**
     * While running, each run lowers the count by one and posts itself again. At zero it clears
     * tickRunning and notifies finishListener. The task is left non-null, so startCountdown won't
     * restart until resetTimer or an isRestart restore clears it.
     */
    private class CountdownTask implements Runnable {
        @Override
        public void run() {
            if (remainingSeconds > 0 && tickRunning) {
                remainingSeconds--;
                updateDisplay(remainingSeconds);
                handler.postDelayed(this, 1000L);
            }

            if (remainingSeconds == 0) {
                tickRunning = false;
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Popup width comes from the anchor's height: h*30/70 when roomtype is 0, otherwise h*30/56.
     * For example, a 700 px anchor with roomtype 0 gives 300 px.
     */
    public void show(View anchorView) {
        attached = true;
        this.anchorView = anchorView;
        if (timerView == null) {
            createView();
        }
        touchListener.setAnchorView(anchorView);
        if (!popupWindow.isShowing()) {
            if (stateListener != null) {
                stateListener.onToolShown(3);
            }

            if (WBSession.roomtype == 0) {
                popupWindow.setWidth(anchorView.getMeasuredHeight() * 30 / 70);
                resizeViews(anchorView.getMeasuredHeight() * 30 / 70);
            } else {
                popupWindow.setWidth(anchorView.getMeasuredHeight() * 30 / 56);
                resizeViews(anchorView.getMeasuredHeight() * 30 / 56);
            }

            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            int startX = location[0];
            int startY = location[1];
            int parentWidth = anchorView.getMeasuredWidth();
            int parentHeight = anchorView.getMeasuredHeight();
            // x adds half the spare width, which centres the popup horizontally; y adds a fifth of
            // the spare height.
            int anchorX = parentWidth - popupWindow.getWidth();
            int anchorY = parentHeight - popupWindow.getHeight();
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, startX + anchorX / 2, startY + anchorY / 5);

            // Face detection is paused while the popup is shown. The state check may then dismiss
            // it at once: in mode 0 only when the state is 3, otherwise whenever the state is not
            // 1. That dismissal runs the dismiss listener, which lifts the pause.
            FaceDetectorStatus.getInstance().setShouldPause(true);
            if (ClassroomConfig.getInstance().getMode() == 0) {
                if (TimerStateHolder.getInstance().state == 3) {
                    instance.updateVisibility(View.GONE);
                }
            } else if (TimerStateHolder.getInstance().state != 1) {
                instance.updateVisibility(View.GONE);
            }
        }
    }

    /**
     * Example: 125 gives mins 2 and secs 5, shown as "0","2","0","5". Above 99 minutes, the first
     * view gets two characters, for instance "10".
     */
    private void updateDisplay(int totalSeconds) {
        int mins = totalSeconds / 60;
        int secs = totalSeconds % 60;

        hourDigit1View.setText("" + mins / 10);
        hourDigit2View.setText("" + mins % 10);
        hourDigit3View.setText("" + secs / 10);
        hourDigit4View.setText("" + secs % 10);
    }

    /**
     * GONE dismisses the popup and turns touch off. VISIBLE reopens it only if it is attached and
     * has an anchor, then applies the anchor offset first and the drag offset after it. Because
     * show is called, its state check can dismiss the popup again.
     */
    public void updateVisibility(int visibility) {
        if (popupWindow != null) {
            if (visibility == View.GONE) {
                popupWindow.dismiss();
                popupWindow.setTouchable(false);
            } else if (visibility == View.VISIBLE) {
                if (anchorView != null && attached) {
                    show(anchorView);
                    if (offsetX != 0 || offsetY != 0) {
                        setAnchorOffset(anchorView, offsetX, offsetY, relativeOffset);
                    }
                    if (pixelOffsetX != 0 || pixelOffsetY != 0) {
                        PopupUtils.applyDragOffset(popupWindow, pixelOffsetX, pixelOffsetY);
                    }
                }
                popupWindow.setTouchable(true);
            }
            popupWindow.update();
        }
    }

    /**
     * Clearing attached stops later VISIBLE calls from reopening the popup. The countdown is reset
     * only once a popup has been created.
     */
    public void hide() {
        attached = false;
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            resetTimer();
        }
    }

    @Override
    public void onDrag(int offsetX, int offsetY) {
        pixelOffsetX = offsetX;
        pixelOffsetY = offsetY;
    }

    /**
     * The values are stored so updateVisibility can apply them again after a dismiss and reshow.
     */
    public void setAnchorOffset(View anchorView, double x, double y, boolean relative) {
        this.anchorView = anchorView;
        offsetX = x;
        offsetY = y;
        relativeOffset = relative;
        PopupUtils.applyAnchorOffset(popupWindow, anchorView, x, y, relative);
    }

    /**
     * The array holds four digits read as MMSS, and serverStartTime is compared with the current
     * time in seconds. Example: [0,5,0,0] is 300 s; with 120 s elapsed and isStatus true, 180 s
     * remain.
     */
    public void restoreFromJson(JSONObject state, long serverStartTime, boolean resumeFromExternal) {
        JSONArray digits = state.optJSONArray("sutdentTimerArry");
        if (digits == null || digits.length() < 4) return;

        int elapsedSeconds = 0;
        // A zero or negative difference leaves elapsed at 0, which the branch below treats as a
        // fresh start.
        if ((System.currentTimeMillis() / 1000L - serverStartTime) > 0) {
            elapsedSeconds = (int) (System.currentTimeMillis() / 1000L - serverStartTime);
        }

        int timerTotalSeconds = 0;
        try {
            // 恢复时间：4位数字构成 MMSS
            int min = Integer.parseInt(digits.get(0).toString()) * 10 + Integer.parseInt(digits.get(1).toString());
            int sec = Integer.parseInt(digits.get(2).toString()) * 10 + Integer.parseInt(digits.get(3).toString());
            timerTotalSeconds = min * 60 + sec;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 计算应显示时间
        if (elapsedSeconds == 0 || state.optBoolean("isRestart")) {
            remainingSeconds = timerTotalSeconds;
        } else if (resumeFromExternal && !state.optBoolean("isStatus")) {
            remainingSeconds = timerTotalSeconds;
        } else {
            remainingSeconds = (elapsedSeconds > timerTotalSeconds) ? 0 : (timerTotalSeconds - elapsedSeconds);
        }

        updateDisplay(remainingSeconds);

        // 状态控制
        if (state.optBoolean("isRestart")) {
            tickRunning = false;
            handler.removeCallbacks(tickTask);
            tickTask = null;
        } else if (state.optBoolean("isStatus")) {
            if (tickTask == null) startCountdown();
            else if (!tickRunning) toggleTicking();
        } else {
            if (resumeFromExternal) {
                startCountdown();
            }
            if (tickRunning) {
                toggleTicking();
            }
        }
    }

    /**
     * The argument is the popup width in px. For 300: the title is 15 px, digitSize is 300/4*3/5 =
     * 45, and each digit is 45 wide by 57 high. The digit text is 14.4 in the default sp unit of
     * setTextSize(float). The colon dots are 8 px, and the dot layout is 28 high.
     */
    private void resizeViews(int heightPx) {
        // 根据弹窗宽度调整字体和控件尺寸
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (heightPx * 0.15 / 3));

        int digitSize = heightPx / 4 * 3 / 5;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hourDigit1View.getLayoutParams();
        params.width = digitSize;
        params.height = (int) (digitSize * 1.28);
        hourDigit1View.setTextSize((float) (digitSize * 1.28 / 4.0));
        hourDigit1View.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) hourDigit2View.getLayoutParams();
        params.width = digitSize;
        params.height = (int) (digitSize * 1.28);
        hourDigit2View.setTextSize((float) (digitSize * 1.28 / 4.0));
        hourDigit2View.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) hourDigit3View.getLayoutParams();
        params.width = digitSize;
        params.height = (int) (digitSize * 1.28);
        hourDigit3View.setTextSize((float) (digitSize * 1.28 / 4.0));
        hourDigit3View.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) hourDigit4View.getLayoutParams();
        params.width = digitSize;
        params.height = (int) (digitSize * 1.28);
        hourDigit4View.setTextSize((float) (digitSize * 1.28 / 4.0));
        hourDigit4View.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) pointLayout.getLayoutParams();
        params.height = (int) (digitSize * 1.28 / 2);
        pointLayout.setLayoutParams(params);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pointUpView.getLayoutParams();
        lp.width = lp.height = (int) (digitSize * 1.28 / 7);
        pointUpView.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) pointDownView.getLayoutParams();
        lp.width = lp.height = (int) (digitSize * 1.28 / 7);
        pointDownView.setLayoutParams(lp);
    }

    public void setFinishListener(TimerFinishListener listener) {
        finishListener = listener;
    }

    public void setStateListener(TimerStateListener listener) {
        stateListener = listener;
    }

    /**
     * Only for the user whose role is -1, playback changes pause or resume ticks directly on the
     * handler, and tickRunning is left unchanged. Removing the callback before posting keeps two
     * ticks from being queued at once.
     */
    public void bindRoomListener(PlaybackSeekBar seekBar) {
        if (seekBar != null) {
            seekBar.setStateListener(new PlaybackSeekBar.StateListener() {
                @Override
                public void onPlayStateChanged(boolean playing) {
                    if (ServiceRoom.getInstance().getMySelf().role == -1) {
                        if (playing && tickTask != null) {
                            handler.removeCallbacks(tickTask);
                            handler.postDelayed(tickTask, 1000L);
                        } else {
                            handler.removeCallbacks(tickTask);
                        }
                    }
                }
            });
        }
    }

}
