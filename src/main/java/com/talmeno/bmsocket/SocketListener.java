/*
 * Passes OkHttp WebSocket events to the BmSocket singleton. On open it stores the socket, reports
 * connect time and attempt count to analytics, and resets the retry state. Text frames go to
 * BmSocket.message, and closing, closed or failure clear the stored socket so the watchdog can
 * reconnect. Binary frames are ignored.
 */
package com.talmeno.bmsocket;

import app.logupload.LogManager;

import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.rcmpt.analytics.SensorsAnalytics;
import com.talmeno.utils.ClassTime2Util;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import java.util.HashMap;
import java.util.Map;

public class SocketListener extends WebSocketListener {

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        BmSocket.getInstance().setWebSocket(webSocket);

        Map<String, Object> properties = new HashMap<>();
        // Use_time is left out when trySocketTime is 0, for example if close reset it while an
        // attempt was pending.
        if (BmSocket.getInstance().trySocketTime != 0) {
            properties.put("Use_time", System.currentTimeMillis() - BmSocket.getInstance().trySocketTime);
        }
        properties.put("conn_count", BmSocket.getInstance().trySocketCount);
        SensorsAnalytics.trackProperties(properties, "SocketConnect");

        // Resetting here makes the next disconnect start a fresh retry series for timing and
        // counting.
        BmSocket.getInstance().trySocketTime = 0;
        BmSocket.getInstance().trySocketCount = 0;
        BmSocket.getInstance().isOtherDeviceLogin = false;

        LogManager.getInstance().log("SIG", ClassTime2Util.getInstance().getSeekTimeAI(), "socket连接成功");
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        BmSocket.getInstance().message(text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {

    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Clearing here, before the close handshake finishes, already makes send refuse messages
        // and lets the watchdog reconnect.
        BmSocket.getInstance().setWebSocket(null);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        BmSocket.getInstance().setWebSocket(null);
        LogManager.getInstance().log("SIGABN", ClassTime2Util.getInstance().getSeekTimeAI(), "socket异常，code=" + code + "，msg=" + reason);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        BmSocket.getInstance().setWebSocket(null);

        // No disconnect event is sent after an other-device logout, for a failure with no message,
        // or for "Socket closed".
        if (BmSocket.getInstance().isOtherDeviceLogin) {
            return;
        }

        if (t == null || StringUtils2.isEmpty(t.getMessage())) {
            return;
        }

        if ("Socket closed".equals(t.getMessage())) {
            return;
        }

        BmSocket.getInstance().isOtherDeviceLogin = false;

        Map<String, Object> properties = new HashMap<>();
        properties.put("err_msg", t.getMessage());
        SensorsAnalytics.trackProperties(properties, "SocketDisconnect");
    }
}
