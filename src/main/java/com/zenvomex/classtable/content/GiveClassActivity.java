/*
 * Shows an H5 page whose script can open a live classroom. Before the base initView runs, it
 * writes Domain, Path and the user's token as cookies for the page url. It then installs a
 * web-view client that replaces error pages with an empty document, and a script interface that
 * passes two strings to enterClassRoom. enterClassRoom shows a loading view, sets up the room
 * utility, builds parameters and a room path, and asks ClassLauncher to enter the room. The
 * activity registers itself as the state listener on each resume, and any state callback dismisses
 * the loading view. onNewIntent loads the intent's data URI only if it uses http or https and has
 * the same host as url.
 */
package com.zenvomex.classtable.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.corelib.util.EnvConfig;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.rcmpt.AppConfig;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.content.h5.AppH5Activity;
import com.zenvomex.rcmpt.widget.X5WebView;
import com.talmeno.utils.TKRoomUtil;
import com.zalnotra.launch.ClassLauncher;
import com.zalnotra.listener.ClassStateListener;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

/**
 * H5 page that lets its script open a live classroom through the JsBridge. It also receives the
 * classroom state callback onStateChanged(int).
 */
@NBSInstrumented
public class GiveClassActivity extends AppH5Activity implements ClassStateListener {

    /**
     * Removes both scheme prefixes wherever they appear and keeps everything before the first '/'.
     * For example, "host:8080/page" gives "host:8080", so a port is kept. A string with no '/' is
     * returned whole.
     */
    private String extractDomain(String url) {
        String replace = url.replace("http://", "")
                .replace("https://", "");
        if (replace.contains("/")) {
            replace = replace.substring(0, replace.indexOf('/'));
        }
        return replace;
    }

    /**
     * After the base error handling, an empty HTML document is loaded in place of the failed page
     * and the view is kept visible.
     */
    private X5WebView.CustomWebViewClient createWebViewClient() {
        return new AppH5Activity.H5WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.setVisibility(View.VISIBLE);
            }
        };
    }

    private void syncCookies(String url) {
        // The instance is created first because the getInstance().sync() at the end relies on one
        // existing.
        CookieSyncManager.createInstance(this);
        CookieManager manager = CookieManager.getInstance();

        manager.setAcceptCookie(true);

        String domain = extractDomain(url);
        // Each attribute is set in its own setCookie call on the same url. The token value is
        // wrapped in double quotes.
        manager.setCookie(url, "Domain=" + domain);
        manager.setCookie(url, "Path=/");
        manager.setCookie(url, "token=\"" + UserSession.getToken() + "\"");
        // The cookies are flushed before the sync, so both persistence paths run after all three
        // values are set.
        manager.flush();

        CookieSyncManager.getInstance().sync();
    }


    @Override
    public void buildLayout(BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> builder) {
        super.buildLayout(builder);
        setPageName("学习资源页");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Runs before super.initView, so the cookies are already in place during the base page
        // setup.
        syncCookies(url);

        super.initView(savedInstanceState);

        try {
            // Build.VERSION.SDK is a string. If parsing it throws, the empty catch just leaves
            // hardware acceleration unset.
            if(Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }

        // Installed after the base setup; a WebView holds only one client, so this one replaces
        // any client set there.
        webView.setWebViewClient(createWebViewClient());
        // Page script reaches the bridge as H5MessageHandler and calls postMessage on it.
        webView.addJavascriptInterface(new JsBridge(this), "H5MessageHandler");
    }

    @SuppressLint("JavascriptInterface")
    public class JsBridge {

        /**
         * The context argument is accepted but not kept.
         */
        public JsBridge(Context context) {

        }

        @JavascriptInterface
        public void postMessage(String result, String str) {
            if (StringUtils2.isEmpty(result) || StringUtils2.isEmpty(str)) {
                return ;
            }

            enterClassRoom(result, str);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Every condition must hold, otherwise the intent is ignored and the current page stays
        // loaded.
        if (intent != null && webView != null && intent.getData() != null
                && isSameSite(intent.getData())) {
            webView.loadUrl(intent.getData().toString());
        }
    }

    /**
     * The scheme and host are compared ignoring case. The result is false if url is null or either
     * host is missing.
     */
    private boolean isSameSite(Uri data) {
        String scheme = data.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String host = data.getHost();
        String pageHost = url != null ? Uri.parse(url).getHost() : null;
        return host != null && pageHost != null && host.equalsIgnoreCase(pageHost);
    }

    private void enterClassRoom(String serial, String liveId) {
        // The loading view stays up until the SDK reports back through onStateChanged(int).
        showLoading();

        /*
        * 设置直播间类型
        */
        TKRoomUtil.getInstance().setClassType(2);
        /*
        * 设置直播间是否为回放
        */
        TKRoomUtil.getInstance().setClassReview(false);

        // The room is entered with a fixed anonymous user id and role -1, plus the environment
        // mode and app version.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", "anonymous");
        params.put("role", -1);

        params.put("env", EnvConfig.envMode);
        params.put("cv", AppConfig.appVersion);


        // The serial and live id from the page, together with the session's student id, are filled
        // into a fixed query-style path.
        String path = String.format("host=global.talk-cloud.net&serial=%s&userid=%s&clientType=2&type=3&path=global.talk-cloud.net:8081/%s",
                serial, UserSession.getStuId(), liveId);

        ClassLauncher.getInstance().enterRoom(this, path, params, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		/*移动统计分析*/
		NBSTraceEngine.startTracing(GiveClassActivity.class.getName());
        super.onCreate(savedInstanceState);
		/*移动统计分析*/
		NBSAppInstrumentation.activityCreateEndIns();
    }


	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, GiveClassActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

    @Override
	protected void onRestart() {
		/*移动统计分析*/
		NBSAppInstrumentation.activityRestartBeginIns(GiveClassActivity.class.getName());
		super.onRestart();
		/*移动统计分析*/
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		/*移动统计分析*/
		NBSAppInstrumentation.activityResumeBeginIns(GiveClassActivity.class.getName());
		super.onResume();
        // Registered after super.onResume on every resume, so the activity takes back the listener
        // each time it returns to the foreground.
        ClassLauncher.getInstance().setStateListener(this);
		/*移动统计分析*/
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(GiveClassActivity.class.getName());
		super.onStart();
		/*移动统计分析*/
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
	    NBSApplicationStateMonitor.getInstance().activityStopped(GiveClassActivity.class.getName());
		super.onStop();
	}

    /**
     * Any state value ends the loading view that enterClassRoom started; the state itself is not
     * inspected.
     */
    @Override
    public void onStateChanged(int state) {
        dismissLoading();
    }
}
