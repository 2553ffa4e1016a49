package com.zenvomex.rcmpt.content.h5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.rcmpt.R;
import com.zenvomex.rcmpt.base.BaseActivity;
import com.zenvomex.rcmpt.widget.X5WebView;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.tencent.smtt.sdk.WebView;

/**
 * The app's H5 page: opens the extra "url" in an X5WebView under the title bar. The title is the
 * extra "title", or the page's own title when that is empty. Back steps back through the page's
 * history first; the close button (when shown) leaves at once.
 */
public class AppH5Activity extends BaseActivity {

    protected String url;
    protected X5WebView webView;

    private String title;
    private boolean closeButtonShown;
    private TextView closeButton;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, AppH5Activity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so buildLayout and the subclasses' initView see them.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void buildLayout(BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> kit) {
        kit.tb.enable().title(title);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_h5;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new H5WebViewClient());
        webView.setWebChromeClient(new H5ChromeClient());
        addCloseButton();
        if (!StringUtils2.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** Shows or hides the close button beside the back button of the title bar. */
    protected void setCloseButtonShown(boolean shown) {
        closeButtonShown = shown;
        if (closeButton != null) {
            closeButton.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    private void addCloseButton() {
        if (getTitleView() == null) {
            return;
        }
        closeButton = new TextView(this);
        closeButton.setText("关闭");
        closeButton.setTextColor(getResources().getColor(R.color.color_title));
        closeButton.setGravity(Gravity.CENTER_VERTICAL);
        closeButton.setVisibility(closeButtonShown ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(v -> finish());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL);
        // Right of the back button.
        params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        getTitleView().addView(closeButton, params);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            webView.setVisibility(View.VISIBLE);
            return;
        }
        super.onBackPressed();
    }

    public class H5WebViewClient extends X5WebView.CustomWebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hides the browser's own error page.
            view.setVisibility(View.INVISIBLE);
            showToast("页面加载失败");
        }
    }

    public class H5ChromeClient extends X5WebView.JsChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String pageTitle) {
            super.onReceivedTitle(view, pageTitle);
            if (StringUtils2.isEmpty(title) && getTitleView() != null) {
                getTitleView().setTitleText(pageTitle);
            }
        }

        @Override
        public void onProgressStep(WebView view, int progress) {
            ProgressBar indicator = getLoadIndicator();
            if (indicator != null) {
                indicator.setProgress(progress);
                indicator.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
            }
        }
    }
}
