/*
 * Links the page and native code both ways. The page calls the @JavascriptInterface methods, which
 * parse the payload and pass it on to a BridgeListener. Native code pushes data back by loading
 * javascript: URLs that call functions on the page's JsSocket object. All senders do nothing when
 * the web view is null, and page callbacks are dropped when the listener is null.
 */
package com.zenvomex.homework.content.index;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.MainThread;

import com.zenvomex.corelib.util.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class WebBridge {

    private BridgeListener listener;
    private WebView webView;

    private WebBridge(BridgeListener listener, WebView webView) {
        this.listener = listener;
        this.webView = webView;
    }

    public static WebBridge create(BridgeListener listener, WebView webView) {
        return new WebBridge(listener, webView);
    }

    /**
     * The data argument is ignored; only the signal reaches the listener.
     */
    @JavascriptInterface
    public void onPageFinished(String data) {
        LogUtils.log("JsCcInterface", "onPageFinished");
        if (listener != null)
            listener.onPageFinished();
    }

    @JavascriptInterface
    public void changeWebPageFullScreen(String isFullscreen) {
    }

    /**
     * Expects {action, cmd}. For documentLoadSuccessOrFailure, cmd is passed on as a string. For
     * h5DocumentMessage, cmd must be an object whose data string goes to onH5DocumentMessage.
     * Other actions are ignored, and malformed JSON is logged.
     */
    @JavascriptInterface
    public void sendActionCommand(String data) {
        LogUtils.log("JsCcInterface", "sendActionCommand\n"+data);
        if (listener != null)
            try {
                JSONObject json = new JSONObject(data);
                if (json.optString("action").equals("documentLoadSuccessOrFailure")) {
                    String cmd = json.optString("cmd");
                    listener.documentLoadSuccessOrFailure(cmd);
                } else if (json.optString("action").equals("h5DocumentMessage")) {
                    listener.onH5DocumentMessage(json.optJSONObject("cmd").optString("data"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    @JavascriptInterface
    public void pubMsg(String data) {

    }

    @JavascriptInterface
    public void delMsg(String data) {

    }

    /**
     * JSON text is a valid JavaScript literal, so the object is spliced directly into the call.
     */
    @MainThread
    public void updateSdkInitInfo(boolean classroom, boolean enableHttpLog) {
        JSONObject jsData = new JSONObject();
        try {
            jsData.put("deviceType", "phone");
            jsData.put("classroom", classroom);
            jsData.put("clientType", "android");
            jsData.put("debugLog", enableHttpLog);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (webView != null) {
            LogUtils.log("JsCcInterface", "updateFakeJsSdkInitInfo\n"+NBSJSONObjectInstrumentation.toString(jsData));
            webView.loadUrl("javascript:JsSocket.updateFakeJsSdkInitInfo(" + NBSJSONObjectInstrumentation.toString(jsData) + ")");
        }
    }

    /**
     * Example: data D becomes receiveActionCommand('whiteboardSDK_sendH5DocumentInfo',
     * {"sendH5DocumentInfo": D}).
     */
    @MainThread
    public void sendDocumentInfo(JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("sendH5DocumentInfo", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        receiveActionCommand("whiteboardSDK_sendH5DocumentInfo", NBSJSONObjectInstrumentation.toString(json));
    }

    /**
     * cmd is placed between single quotes without escaping, so it must not contain a quote or
     * backslash. A null or empty json gives a one-argument call.
     */
    @MainThread
    public void receiveActionCommand(String cmd, String json) {
        if (webView != null) {
            if (TextUtils.isEmpty(json)) {
                LogUtils.log("JsCcInterface", "receiveActionCommand\n"+cmd);
                webView.loadUrl("javascript:JsSocket.receiveActionCommand('" + cmd + "')");
            } else {
                LogUtils.log("JsCcInterface", "receiveActionCommand\n"+cmd + ", " + json);
                webView.loadUrl("javascript:JsSocket.receiveActionCommand('" + cmd + "'," + json + ")");
            }
        }
    }

    @MainThread
    public void sendPubMsg(JSONObject jsonObject) {
        if (webView != null){
            LogUtils.log("JsCcInterface", "pubMsg\n"+(!(jsonObject instanceof JSONObject) ? jsonObject.toString() : NBSJSONObjectInstrumentation.toString(jsonObject)));
            // Unlike the other senders, this one passes the message as a quoted string, so
            // the JS side receives text to parse.
            webView.loadUrl("javascript:JsSocket.pubMsg(" + JSONObject.quote(!(jsonObject instanceof JSONObject) ? jsonObject.toString() : NBSJSONObjectInstrumentation.toString(jsonObject)) + ")");
        }
    }

    /**
     * Implemented by HomeworkActivity and invoked from the JS-facing methods above.
     */
    public interface BridgeListener {
        void documentLoadSuccessOrFailure(String data);

        void onH5DocumentMessage(String data);

        void onPageFinished();
    }
}
