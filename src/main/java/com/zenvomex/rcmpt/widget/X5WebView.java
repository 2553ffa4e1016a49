/*
 * Hosts web pages in an X5 WebView that sets itself up in each constructor: a navigation client, a
 * chrome client, a download listener and fixed settings are installed before first use. Page
 * script alert, confirm and prompt calls become native dialogs, and each dialog's result is sent
 * back to the page. Raw load progress (0–100) goes through a two-stage animator, which reports
 * smoothed values to onProgressStep. Download requests are passed to another app through a view
 * intent. The view destroys itself when it is detached from its window.
 */
package com.zenvomex.rcmpt.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Consumer;

import com.zenvomex.corelib.util.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSWebChromeX5Client;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 腾讯X5webview
 * 支持进度条和文件下载
 */

public class X5WebView extends WebView {

    private static final String TAG = "X5WebView";

    public X5WebView(Context context) {
        super(context);
        // Every constructor ends here, so clients and settings are in place however the view is
        // inflated or created.
        init();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        NBSWebChromeX5Client.addWebViewBridge(this);// NetworkBench监听WebView
        // These calls bind to the typed overloads declared below, because Java picks the most
        // specific parameter type at compile time.
        this.setWebViewClient(new CustomWebViewClient());// 设置WebView的客户端
        this.setWebChromeClient(new JsChromeClient());// 设置进度条等客户端
        this.setDownloadListener(new DownloadHandler());// 文件下载监听
        initWebViewSettings();
        this.getView().setClickable(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings() {
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持js打开新窗口
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);// no onCreateWindow: a new-window link opens in this view
        settings.setAppCacheEnabled(true);// 启动缓存
        settings.setDomStorageEnabled(true);// dom缓存
        settings.setGeolocationEnabled(true);// 开启地理位置权限
        // Long.MAX_VALUE places no size cap on the app cache.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAllowUniversalAccessFromFileURLs(true);// 支持跨域请求
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // destroy() leaves the view unusable, so a view removed from its window must not be
        // attached or loaded again.
        this.destroy();
    }

    /**
     * 设置js自定义客户端
     */
    public void setWebChromeClient(JsChromeClient client) {
        super.setWebChromeClient(client);
    }

    /**
     * 设置WebView 客户端
     */
    public void setWebViewClient(CustomWebViewClient client) {
        super.setWebViewClient(client);
    }

    /**
     * 请使用 setWebChromeClient(JsChromeClient)
     */
    @Override
    @Deprecated
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
    }

    /**
     * 请使用 setWebViewClient(CustomWebViewClient)
     */
    @Override
    @Deprecated
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
    }

    /**
     * Smooths load progress on a 0–10000 scale, which is one hundred times finer than the 0–100
     * steps it reports. One animator is reused across stages, and the two flags record which stage
     * is already running so repeated reports do not restart it.
     */
    private static class ProgressAnimator {
        private ValueAnimator animator;
        private boolean stageOneStarted = false;//1阶段是否开始
        private boolean stageTwoStarted = false;//2阶段是否开始

        public ProgressAnimator(Consumer<Integer> updateProgress) {
            animator = ObjectAnimator.ofInt(0, 4000);

            animator.setInterpolator(new DecelerateInterpolator(2));
            animator.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                // Integer division maps the animated value back to percent; for example, 4567
                // becomes 45.
                updateProgress.accept((value / 100));
            });
        }

        public void updateProgress(int newProgress) {
            // Scales raw progress to the animator's range; for example, 30 becomes 3000 (stage
            // one), 70 becomes 7000 (stage two) and 100 becomes 10000 (finish).
            int progress = newProgress * 100;
            if (progress < 4000) {
                // The first report below 40% starts a slow 8-second decelerating run toward 40%.
                // Later reports in this stage leave that run alone.
                if (!stageOneStarted) {
                    animator.setIntValues(0, 4000);
                    animator.setDuration(8000);
                    animator.start();
                }
                stageOneStarted = true;
                // Clearing the stage-two flag means a later rise past 40% starts stage two again.
                stageTwoStarted = false;
            } else if (progress < 10000) {
                if (!stageTwoStarted) {
                    // Stage two continues from wherever stage one stopped, so the bar never jumps
                    // back. It keeps whatever duration was last set on the animator.
                    int cur = (int) animator.getAnimatedValue();
                    animator.cancel();
                    animator.setIntValues(cur, 9000);
                    animator.start();
                }
                stageOneStarted = false;
                stageTwoStarted = true;
            } else {
                int cur = (int) animator.getAnimatedValue();
                animator.cancel();
                // On completion the bar runs to 100% in 600 ms. Both flags are cleared so the next
                // page load begins again at stage one.
                animator.setDuration(600);
                animator.setIntValues(cur, 10000);
                animator.start();
                stageOneStarted = false;
                stageTwoStarted = false;
            }
        }
    }

    /**
     * 自定义 webviewClient
     */
    public static class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Every navigation is loaded in this same view, and returning true tells the engine
            // the app has handled it.
            webView.loadUrl(s);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load, so the page does not go on.
            sslErrorHandler.cancel();
        }
    }

    /**
     * 自定义js客户端
     */
    public static class JsChromeClient extends WebChromeClient {
        private ProgressAnimator progressHelper;

        /**
         * The default does nothing; override it to drive a progress bar with the smoothed 0–100
         * values.
         */
        public void onProgressStep(WebView view, int progress) {
            //可重写 该方法更新自己progressbar进度
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The page stays blocked until the result is answered. Back or outside dismissal
            // answers it through the cancel listener, and the button answers it through confirm().
            new AlertDialog.Builder(view.getContext())
                    .setOnCancelListener(dialog -> result.cancel())
                    .setMessage(message)
                    .setPositiveButton("确认", (dialog, which) -> {
                        result.confirm();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    })
                    .show();
            // Returning true tells the engine the app shows the dialog, so no built-in dialog
            // appears.
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // The result is answered once on each path: confirm, cancel, or dismissal through the
            // cancel listener.
            new AlertDialog.Builder(view.getContext())
                    .setOnCancelListener(dialog -> result.cancel())
                    .setMessage(message)
                    .setPositiveButton("确认", (dialog, which) -> {
                        result.confirm();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    })
                    .setNegativeButton("取消", (dialog, which) -> {
                        result.cancel();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }).show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            // A message label above an input that is pre-filled with the page's default value
            // forms the prompt body.
            final LinearLayout linearLayout = new LinearLayout(view.getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            TextView textView = new TextView(view.getContext());
            textView.setPadding(0, 0, 0, 15);
            textView.setText(message);
            final EditText editText = new EditText(view.getContext());
            editText.setText(defaultValue);
            linearLayout.addView(textView);
            linearLayout.addView(editText);

            new AlertDialog.Builder(view.getContext())
                    .setOnCancelListener(dialog -> result.cancel())
                    .setView(linearLayout)
                    .setPositiveButton("确认", (dialog, which) -> {
                        // The page receives the edited text, which may be empty.
                        result.confirm(editText.getText().toString());
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    })
                    .setNegativeButton("取消", (dialog, which) -> {
                        result.cancel();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    })
                    .show();
            return true;
        }

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            // This method is final so the monitoring hook and the smoothing always run; subclasses
            // react through onProgressStep instead.
            NBSWebChromeX5Client.initJSMonitorX5(view, newProgress); // NetworkBench JS监控
            if (progressHelper == null) {
                // The animator is created on the first progress report. Its consumer keeps the
                // view from that first call.
                progressHelper = new ProgressAnimator(progress -> onProgressStep(view, progress));
            }
            progressHelper.updateProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * 腾讯x5webView文件下载监听
     */
    public class DownloadHandler implements DownloadListener {
        /**
         * This class is an inner (non-static) class so it can reach the outer view's getContext().
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            LogUtils.debug(TAG, "url=" + url);
            LogUtils.debug(TAG, "userAgent=" + userAgent);
            LogUtils.debug(TAG, "contentDisposition=" + contentDisposition);
            LogUtils.debug(TAG, "mimetype=" + mimetype);
            LogUtils.debug(TAG, "contentLength=" + contentLength);
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that may not be an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {
                // Failures, such as no app being able to handle the URI, are logged and not
                // rethrown, so the page stays usable.
                LogUtils.error(TAG, e.getMessage());
            }
        }
    }
}
