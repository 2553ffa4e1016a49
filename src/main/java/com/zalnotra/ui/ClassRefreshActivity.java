/*
 * Transition page for re-entering a class: it plays a frame animation and, from onStart, runs a
 * 10-second countdown with 1-second ticks. On the third tick it reads the current stage from
 * ClassEntryManager and restarts the matching entry step with this activity attached. The page
 * closes when the countdown ends or when the launcher, to which it registers as state listener on
 * each resume, reports any non-zero state, whichever comes first.
 */
package com.zalnotra.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.zalnotra.R;
import com.zalnotra.listener.ClassStateListener;
import com.zalnotra.launch.ClassLauncher;
import com.zalnotra.assessment.ClassEntryManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 进教室过渡页
 */
@NBSInstrumented
public class ClassRefreshActivity extends Activity implements ClassStateListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ClassRefreshActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tk_activity_class_refresh);

        ImageView iv = findViewById(R.id.iv_loading);
        iv.setImageResource(R.drawable.anim_loading);
        AnimationDrawable anim = (AnimationDrawable) iv.getDrawable();
        anim.start();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Created once per activity instance and set back to null only after onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;

    private void startCountdown() {
        // onStart runs again after each restart, so this guard keeps a single timer and tick
        // count; onStop does not cancel it, so the countdown keeps running while the page is
        // hidden.
        if (countDownTimer != null) {
            return;
        }
        countDownTimer = new CountDownTimer(10000, 1000) {
            // Counts onTick calls; because it only grows, routeByMode runs exactly once, on the
            // third call.
            int tick = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                tick = tick + 1;
                if (tick == 3) {
                    routeByMode();
                }
            }

            @Override
            public void onFinish() {
                // Avoids a second finish when a state change has already closed the page.
                if (isFinishing()) {
                    return;
                }
                finish();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ClassRefreshActivity.class.getName());
        super.onResume();
        // Re-registered on every resume so the launcher's state changes reach this page.
        ClassLauncher.getInstance().setStateListener(this);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ClassRefreshActivity.class.getName());
        super.onStart();
        startCountdown();
        NBSAppInstrumentation.activityStartEndIns();
    }

    // 按当前阶段重新进入
    private void routeByMode() {
        // Stages 1 to 3 each attach this activity before starting their step; any other stage does
        // nothing, leaving the countdown's end to close the page.
        switch (ClassEntryManager.getInstance().getStage()) {
            case 1:
                ClassEntryManager manager = ClassEntryManager.getInstance();
                manager.attachActivity(this);
                manager.beginRoomEntry();
                return;

            case 2:
                manager = ClassEntryManager.getInstance();
                manager.attachActivity(this);
                manager.reloadPlayback();
                return;

            case 3:
                manager = ClassEntryManager.getInstance();
                manager.attachActivity(this);
                manager.startEnter();
                return;

            default:
                break;
        }
    }

    @Override
    public void onStateChanged(int state) {
        // State 0 keeps the page open; any other value closes it at once, even mid-countdown.
        if (state != 0) {
            finish();
        }
    }

    /**
     * Left empty so the back key cannot close the page; only a state change or the countdown's end
     * does.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ClassRefreshActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ClassRefreshActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ClassRefreshActivity.class.getName());
        super.onStop();
    }
}
