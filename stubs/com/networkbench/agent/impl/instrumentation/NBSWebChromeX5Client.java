// Stand-in for the Tingyun (NetworkBench) APM agent, which is not served: X5 WebView monitoring
// hooks, empty.
package com.networkbench.agent.impl.instrumentation;

import com.tencent.smtt.sdk.WebView;

public class NBSWebChromeX5Client {
    public static void addWebViewBridge(WebView webView) {
    }

    public static void initJSMonitorX5(WebView webView, int progress) {
    }
}
