/*
 * Hosts a two-step password reset inside one FrameLayout container. On first creation it adds the
 * first-step fragment. replaceWithForget2 then swaps in the second step with the phone number and
 * captcha collected so far, and puts that swap on the back stack. The back icon finishes the whole
 * activity from either step. The class is registered under an ARouter path, so other modules can
 * open it by route as well as through start(); the lifecycle overrides only wrap the superclass
 * calls with NBS tracing hooks.
 */
package com.zenvomex.login.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.login.R;
import com.zenvomex.login.R2;
import com.zenvomex.rcmpt.base.BaseActivity;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@Route(path = "/login/forgetpsw")
@NBSInstrumented
public class ForgetPswActivity extends BaseActivity {

    /**
     * Launches this screen from the given context with an explicit intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ForgetPswActivity.class));
    }

    @BindView(R2.id.fl_container)
    FrameLayout fl_container;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Runs only on first creation. After recreation the fragment manager restores the existing
        // fragments, and adding again would stack a second first-step fragment in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(
                    R.id.fl_container, Forget1Fragment.newInstance()).commit();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_forget_psw;
    }

    @Override
    public void buildLayout(BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> kit) {
        // Enables the status bar builder with colour 0, which as an ARGB int is fully transparent.
        kit.sb.enable()
                .overlap(0)
                .statusBarColor(0);
    }

    /**
     * Replaces whatever is in the container with the second step. The four animations are enter,
     * exit, pop-enter and pop-exit, so popping back plays them reversed. Adding to the back stack
     * lets Back return to the first step instead of closing the activity.
     */
    public void replaceWithForget2(String phone, String captcha) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit, R.anim.h_fragment_exit, R.anim.h_fragment_enter)
                .replace(R.id.fl_container, Forget2Fragment.newInstance(phone, captcha))
                .addToBackStack(null)
                .commit();
    }

    @OnClick(R2.id.ic_goback)
    void goback() {
        // Finishes the activity outright, so on the second step this skips the back stack rather
        // than returning to step one.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after it, so the measured span covers the
        // superclass setup.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
