/*
 * Hosts a home-education web page in the app's H5 screen and lets that page control a native exam
 * label in the title bar. On start-up it reads a follow-up URL from the launching intent, adds the
 * hidden label and writes the user's token as a cookie for the page URL. It then lets the parent
 * build the web view, replaces the web view's clients and registers the HomeEdu JavaScript bridge.
 * The page shows or hides the label through the bridge, and the chrome client hides it once there
 * is history or a title. Tapping the label loads the follow-up URL in the same view, and the
 * remaining lifecycle overrides only wrap the parent calls with tracing.
 */
package com.zenvomex.classtable.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvomex.classtable.R;
import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.corelib.util.DensityUtil;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.content.h5.AppH5Activity;
import com.zenvomex.rcmpt.widget.X5WebView;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 家庭教育课程 H5 页面
 */
@NBSInstrumented
public class HomeEduActivity extends AppH5Activity {

    /**
     * Methods that page script can call under the name HomeEdu. Bridge calls cannot assume they
     * run on the UI thread, which is why the label helpers post their changes.
     */
    @SuppressLint("JavascriptInterface")
    public class HomeEduJsBridge {
        @JavascriptInterface
        public void goLogin() {
            // Opens the login route, then finishes this activity so it leaves the back stack.
            ARouter.getInstance().build("/login/login").navigation();
            finish();
        }

        @JavascriptInterface
        public void isShow(int yesNo) {
            // Only 0 hides the label; any other value, such as 1 or -1, shows it.
            if (yesNo == 0)
                hideExamTip();
            else
                showExamTip();
        }
    }

    /**
     * Follow-up address read from the url2 intent extra and loaded when the exam label is tapped;
     * it is null if the extra is absent.
     */
    private String targetUrl;

    @Override
    public void buildLayout(BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> ui) {
        super.buildLayout(ui);
        setCloseButtonShown(true);
        setPageName("家庭教育课程页");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home_edu;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reuses this screen for a new launch by loading the intent's data URI into the existing
        // web view; an intent without data changes nothing.
        if (intent != null) {
            if (webView != null && intent.getData() != null)
                webView.loadUrl(intent.getData().toString());
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 获取参数
        targetUrl = getIntent().getStringExtra("url2");

        // The label must exist before the clients below are installed, because the chrome client
        // uses examTip without a null check.
        addExamTip();
        // 处理token
        syncCookies(url);

        super.initView(savedInstanceState);

        //设置 硬件加速
        try {
            // Any failure while enabling hardware acceleration is ignored, and start-up continues.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow()
                        .setFlags(
                                android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }

        // These calls replace whatever clients the parent installed, so they must come after
        // super.initView.
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(createChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(0);

        // Exposes HomeEduJsBridge to page script as window.HomeEdu, so the page can call
        // HomeEdu.isShow(0) or HomeEdu.goLogin().
        webView.addJavascriptInterface(new HomeEduJsBridge(), "HomeEdu");
    }

    private H5ChromeClient createChromeClient() {
        return new H5ChromeClient(){
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                if (s.startsWith("http")) {
                    getTitleView().setTitleText("");
                }
                // Hides the label once the page has back history or any non-blank title, which
                // includes the URL-like title above. A first page with an empty title leaves the
                // label as the bridge set it.
                if (webView.canGoBack() || !s.trim().isEmpty()) {
                    examTip.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

    private X5WebView.CustomWebViewClient createWebViewClient() {
        return new H5WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                // On a load error the page is replaced by an empty HTML document and the view is
                // forced visible.
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.setVisibility(View.VISIBLE);
            }
        };
    }

    private void hideExamTip() {
        if (examTip != null) {
            // post() moves the change onto the UI thread's queue. The second null check covers the
            // label being cleared before the runnable runs.
            examTip.post(new Runnable() {
                @Override
                public void run() {
                    if (examTip != null) {
                        examTip.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    private void showExamTip() {
        if (examTip != null) {
            // Uses the same UI-thread posting as hideExamTip, but sets the label VISIBLE.
            examTip.post(new Runnable() {
                @Override
                public void run() {
                    if (examTip != null) {
                        examTip.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Native label shared by the bridge, the chrome client and the click handler; it is assigned
     * once in addExamTip.
     */
    TextView examTip;

    private void addExamTip() {
        examTip = new TextView(this);
        examTip.setText(R.string.class_my_exam);
        examTip.setTextSize(18);
        examTip.setTextColor(Color.BLACK);
        examTip.setGravity(Gravity.CENTER);
        // Stays hidden until the page or the bridge asks for it.
        examTip.setVisibility(View.INVISIBLE);
        examTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the follow-up URL in this same web view rather than opening a new screen.
                webView.loadUrl(targetUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The label takes the full title-bar height with centred text and is pinned to the end
        // edge, 10 dp in.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        param.rightMargin = DensityUtil.dp2px(this, 10);
        param.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        getTitleView().addView(examTip, param);
    }

    private String extractHost(String url) {
        String ret = url.replace("http://", "").replace("https://", "");
        int index = ret.indexOf('/');
        if (ret.contains("/")) {
            ret = ret.substring(0, index);
        }
        return ret;
    }

    private void syncCookies(String url) {
        // CookieSyncManager must be created here before getInstance() is called at the end of this
        // method.
        CookieSyncManager.createInstance(this);
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        // Domain, Path and the token are each set as a separate cookie string on url. The token is
        // wrapped in double quotes, so abc becomes token="abc".
        String domain = "Domain=" + extractHost(url);
        manager.setCookie(url, domain);
        manager.setCookie(url, "Path=/");
        manager.setCookie(url, "token=\"" + UserSession.getToken() + "\"");
        // flush() and sync() push the new cookies to storage before the page is requested.
        manager.flush();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole parent creation is timed; the other
        // lifecycle overrides bracket their parent calls in the same way.
        NBSTraceEngine.startTracing(HomeEduActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, HomeEduActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(HomeEduActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(HomeEduActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop are reported to the state monitor before the parent calls; stop has no
        // end marker.
        NBSApplicationStateMonitor.getInstance().activityStarted(HomeEduActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(HomeEduActivity.class.getName());
        super.onStop();
    }
}
