/*
 * Hosts a web page full screen. start passes a URL extra; initView lays out an X5WebView under the
 * translucent status bar, registers a JavaScript bridge and loads the URL; onDestroy releases the
 * web view. Back presses walk the page's history before closing. A later intent that carries data
 * loads that URI in the same view, and a goBack message from the page finishes the activity. The
 * lifecycle overrides only wrap the base calls with NBS instrumentation hooks.
 */
package com.zenvomex.classtable.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvomex.classtable.R;
import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.corelib.util.statusbar.ImmersiveHelper;
import com.zenvomex.rcmpt.base.BaseActivity;
import com.zenvomex.rcmpt.widget.X5WebView;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.smtt.sdk.CookieSyncManager;

@Route(path = "/course/courselist")
@NBSInstrumented
public class ReportActivity extends BaseActivity {

  private X5WebView webView;

  /**
   * The URL travels as the "url" extra, which initView reads back.
   */
  public static void start(Context context, String url) {
    Intent intent = new Intent(context, ReportActivity.class);
    intent.putExtra("url", url);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_report;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    ViewUtils.setTranslucentStatusBar(this);
    ImmersiveHelper.setStatusBarDarkFont(this, false);

    // 开启硬件加速
    try {
      // Build.VERSION.SDK is the API level as a string; any exception from parsing it or setting
      // the flag is swallowed, so the window just stays without the flag.
      if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
        getWindow()
            .setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
      }
    } catch (Exception e) {
    }

    RelativeLayout rl_root = findViewById(R.id.rl_root);
    webView = findViewById(R.id.webview);
    // Top padding equal to the status bar height keeps page content below the translucent bar set
    // at the start of this method.
    webView.setPadding(0, ViewUtils.getStatusBarHeight(this), 0, 0);

    // Page scripts reach the handler as the global object H5MessageHandler.
    webView.addJavascriptInterface(new JsMessageHandler(this), "H5MessageHandler");
    String url = getIntent().getStringExtra("url");
    // With no URL extra, or an empty one, the web view stays blank.
    if (!StringUtils2.isEmpty(url)) {
      loadPageWithCookies(url);
    }
  }

  private void loadPageWithCookies(String url) {
    webView.loadUrl(url);
    // createInstance comes before getInstance because the sync manager has to exist before it can
    // be fetched and synced.
    CookieSyncManager.createInstance(this);
    CookieSyncManager.getInstance().sync();
  }

  @Override
  protected void onDestroy() {
    if (webView != null) {
      webView.destroy();
    }
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    NBSActionInstrumentation.onKeyDownAction(keyCode, ReportActivity.class.getName());
    // Back first pops the web view's own history; only when there is none does the key reach the
    // default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (webView != null && webView.canGoBack()) {
        webView.goBack();
        return true;
      } else {
        return super.onKeyDown(keyCode, event);
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // Only intents with a data URI are acted on; extras such as "url" are not read here.
    if (intent != null && webView != null) {
      if (intent.getData() != null) {
        webView.loadUrl(intent.getData().toString());
      }
    }
  }

  @Override
  public void buildLayout(
      BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> builderKit) {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    NBSTraceEngine.startTracing(ReportActivity.class.getName());
    super.onCreate(savedInstanceState);
    NBSAppInstrumentation.activityCreateEndIns();
  }

  @Override
  protected void onRestart() {
    NBSAppInstrumentation.activityRestartBeginIns(ReportActivity.class.getName());
    super.onRestart();
    NBSAppInstrumentation.activityRestartEndIns();
  }

  @Override
  protected void onResume() {
    NBSAppInstrumentation.activityResumeBeginIns(ReportActivity.class.getName());
    super.onResume();
    NBSAppInstrumentation.activityResumeEndIns();
  }

  @Override
  protected void onStart() {
    NBSApplicationStateMonitor.getInstance().activityStarted(ReportActivity.class.getName());
    super.onStart();
    NBSAppInstrumentation.activityStartEndIns();
  }

  @Override
  protected void onStop() {
    NBSApplicationStateMonitor.getInstance().activityStopped(ReportActivity.class.getName());
    super.onStop();
  }

  @SuppressLint("JavascriptInterface")
  public class JsMessageHandler {

    public JsMessageHandler(Context context) {

    }

    /**
     * Only the exact message goBack closes the activity; any other string is ignored.
     */
    @JavascriptInterface
    public void postMessage(String msg) {
      if (msg.equals("goBack")) {
        finish();
      }
    }
  }

}
