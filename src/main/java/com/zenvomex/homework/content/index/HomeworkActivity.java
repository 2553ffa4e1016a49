/*
 * Hosts the homework screen: an X5 web view loads a per-environment H5 container page and
 * exchanges JSON messages with it through a WebBridge registered as JSWhitePadInterface. initView
 * sizes the view first, then creates the bridge and loads the URL. When the page reports it has
 * loaded, the activity sends SDK init data and then a ShowPage message built from intent extras.
 * When the page asks for base info or an analytics event, onH5DocumentMessage answers it or
 * forwards it. The bridge field is set only in initWebView, so every method that sends through it
 * depends on that having run.
 */
package com.zenvomex.homework.content.index;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.corelib.util.DensityUtil;
import com.zenvomex.corelib.util.EnvConfig;
import com.zenvomex.homework.R;
import com.zenvomex.rcmpt.analytics.SensorsAnalytics;
import com.zenvomex.rcmpt.base.BaseActivity;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.widget.X5WebView;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/homework/index")
@NBSInstrumented
public class HomeworkActivity extends BaseActivity implements WebBridge.BridgeListener {

    /**
     * Filled from R.id.webview by HomeworkActivity_ViewBinding.
     */
    @BindView(2112)
    X5WebView x5WebView;

    private WebBridge bridge;

    /**
     * Sizes the view in 16:9 proportion from the screen minus 48dp of width and 84dp of height.
     * Example at 1080x2340 px and 3x density: available 936x2088, ratio 2.23 > 1.78, so
     * lp.height=936 and lp.width=936*16/9=1664. Otherwise lp.width takes the available height and
     * lp.height is that times 9/16, with integer division truncating.
     */
    private void layoutWebView() {
        int width = DensityUtil.getScreenWidth(this);
        width = width - DensityUtil.dp2px(this, 34) - DensityUtil.dp2px(this, 14);
        int height = DensityUtil.getScreenHeight(this);
        height = height - DensityUtil.dp2px(this, 42) * 2;
        ViewGroup.LayoutParams lp = x5WebView.getLayoutParams();
        float whiteboardAspectRatio = 16 / 9f; // 白板原始宽高比
        float layoutAspectRatio = height / (float) width; // 当前布局的宽高比
        if (layoutAspectRatio > whiteboardAspectRatio) {
            lp.height = width;
            lp.width = width * 16 / 9;
        } else {
            lp.width = height;
            lp.height = height * 9 / 16;
        }
        x5WebView.setLayoutParams(lp);
    }

    private void initWebView() {
        int sdkVersion = Build.VERSION.SDK_INT;
        x5WebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        x5WebView.setHorizontalScrollBarEnabled(false);

        // The bridge is added before loadUrl because a JavaScript interface is only visible to
        // pages loaded after it is registered.
        bridge = WebBridge.create(this, x5WebView);
        x5WebView.addJavascriptInterface(bridge, "JSWhitePadInterface");

        x5WebView.requestFocus();
        x5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the request instead of proceeding past it.
                sslErrorHandler.cancel();
            }
        });
        // envMode 0 picks the test host, 2 the pre host, and any other value the production host.
        int envMode = EnvConfig.envMode;
        String webViewUrl = envMode == 0 ? "https://app-h5-test.lessons.example/mobile-container"
                : envMode == 2 ? "https://app-h5-pre.lessons.example/mobile-container"
                : "https://app-h5.lessons.example/mobile-container";
        x5WebView.loadUrl(webViewUrl);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_homework;
    }

    @Override
    public void buildLayout(BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> builderKit) {
        // Enables status bar handling with overlap 0 and color 0, which as ARGB is fully
        // transparent.
        builderKit.sb.enable().overlap(0).statusBarColor(0);
    }

    public void goback(View view) {
        finish();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setPageName("做作业界面");
        layoutWebView();
        initWebView();
    }

    @Override
    protected void onDestroy() {
        // Destroys the web view before the superclass teardown; the null check covers a view that
        // was never bound.
        if (x5WebView != null) {
            x5WebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Receives what WebBridge.sendActionCommand relays for the h5DocumentMessage action. Only type
     * 0 is handled, and a missing type also reads as 0 because optInt defaults to 0. Malformed
     * JSON is logged and dropped.
     */
    @Override
    public void onH5DocumentMessage(String params) {
        try {
            JSONObject msgJson = new JSONObject(params);
            int type = msgJson.optInt("type");
            if (type == 0) {
                JSONObject handleDataJson = msgJson.optJSONObject("handleData");
                if (handleDataJson == null)
                    return;
                JSONObject data = handleDataJson.optJSONObject("data");
                // optString gives an empty string rather than null for a missing actType, so the
                // switch falls to default instead of throwing.
                String actType = handleDataJson.optString("actType");
                switch (actType) {
                    case "requestBaseinfo":
                        requestBaseInfo();
                        break;
                    case "requestSensorEvent":
                        if (data != null) {
                            String eventName = data.optString("eventName");
                            JSONObject properties = data.optJSONObject("properties");
                            if (properties == null) {
                                properties = new JSONObject();
                            }
                            if (TextUtils.isEmpty(eventName))
                                break;
                            // These extras overwrite same-named keys sent by the page; a missing
                            // extra is null, and put with a null value removes the key.
                            properties.put("Course_type", getIntent().getStringExtra("Course_type"));
                            properties.put("Term_type", getIntent().getStringExtra("Term_type"));
                            properties.put("Grade", getIntent().getStringExtra("Grade"));
                            properties.put("Subject", getIntent().getStringExtra("Subject"));
                            SensorsAnalytics.trackWithCommonParams(eventName, properties);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers requestBaseinfo with {method:h5Message, handleData:{actType:baseinfo, data}}, which
     * sendDocumentInfo wraps and delivers through JsSocket.receiveActionCommand.
     */
    public void requestBaseInfo() {
        try {
            JSONObject rootJson = new JSONObject();
            rootJson.put("method", "h5Message");

            JSONObject handleDataJson = new JSONObject();
            handleDataJson.put("actType", "baseinfo");

            JSONObject dataJson = new JSONObject();
            dataJson.put("token", UserSession.getToken());
            dataJson.put("lessonId", getIntent().getStringExtra("lessonId"));
            dataJson.put("userId", UserSession.getStuId());
            dataJson.put("stuTaskId", getIntent().getStringExtra("stuTaskId"));
            dataJson.put("paperId", getIntent().getStringExtra("paperId"));
            dataJson.put("business", "demoschool");
            dataJson.put("role", 2);
            dataJson.put("env", EnvConfig.envMode);
            dataJson.put("cv", "1.0");
            dataJson.put("clientId", 3);

            handleDataJson.put("data", dataJson);

            rootJson.put("handleData", handleDataJson);
            bridge.sendDocumentInfo(rootJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Init info (not classroom, no debug log) goes out before ShowPage so the page has it first;
     * currentPage falls back to 1 when the intent lacks it.
     */
    @Override
    public void onPageFinished() {
        bridge.updateSdkInitInfo(false, false);
        showPage(getIntent().getStringExtra("fileid"), getIntent().getIntExtra("currentPage", 1), getIntent().getStringExtra("url"));
    }

    /**
     * Publishes {name:ShowPage, id, data:{sourceInstanceId, isH5Document, filedata:{fileid,
     * currpage, swfpath, isContentDocument}}}; a null fileId or url drops that key.
     */
    public void showPage(String fileId, int currentPage, String url) {
        JSONObject root = new JSONObject();
        try {
            root.put("name", "ShowPage");
            root.put("id", "DocumentFilePage_ShowPage");
            JSONObject data = new JSONObject();
            data.put("sourceInstanceId", "default");
            data.put("isH5Document", true);
            JSONObject fileData = new JSONObject();
            fileData.put("fileid", fileId);
            fileData.put("currpage", currentPage);
            fileData.put("swfpath", url);
            fileData.put("isContentDocument", 1);
            data.put("filedata", fileData);
            root.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent outside the try, so a JSONException still publishes whatever was built before it.
        bridge.sendPubMsg(root);
    }

    @Override
    public void documentLoadSuccessOrFailure(String data) {

    }

    /**
     * These lifecycle overrides only wrap the superclass call with tracing hooks, keeping begin
     * calls before super and end calls after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(HomeworkActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, HomeworkActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(HomeworkActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(HomeworkActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(HomeworkActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(HomeworkActivity.class.getName());
        super.onStop();
    }
}
