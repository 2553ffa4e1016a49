/*
 * Opens an X5WebView on a fixed diagnostics page, reached through the /debug/x5 route. The web
 * view is bound from the layout by X5DebugActivity_ViewBinding, and initView loads the page. The
 * lifecycle overrides only wrap the base calls in NBS instrumentation begin/end markers.
 */
package com.zenvomex.rooclassai;

import android.os.Bundle;
import android.view.KeyEvent;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.rcmpt.base.BaseActivity;
import com.zenvomex.rcmpt.widget.X5WebView;
import com.talmeno.R;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@Route(path = "/debug/x5")
@NBSInstrumented
public class X5DebugActivity extends BaseActivity {

    /**
     * Assigned by X5DebugActivity_ViewBinding before initView uses it. The id comes from
     * com.talmeno.R, while the layout comes from com.zenvomex.rooclass.R.
     */
    @BindView(R.id.webview)
    X5WebView webview;

    @Override
    protected int getLayoutResId() {
        return com.zenvomex.rooclass.R.layout.activity_debug;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Loads the X5 diagnostics page right after the view is bound.
        webview.loadUrl("http://debugtbs.qq.com");
    }

    /**
     * Leaves the layout builder unchanged, so the base-class defaults apply.
     */
    @Override
    public void buildLayout(BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> builder) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(X5DebugActivity.class.getName());
        super.onCreate(savedInstanceState);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,  X5DebugActivity.class.getName());
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(X5DebugActivity.class.getName());
        super.onResume();

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(X5DebugActivity.class.getName());
        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(X5DebugActivity.class.getName());
        super.onStop();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns( X5DebugActivity.class.getName());
        super.onRestart();

        NBSAppInstrumentation.activityRestartEndIns();
    }

}
