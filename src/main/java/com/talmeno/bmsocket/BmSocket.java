/*
 * Keeps one signaling WebSocket per process. connect opens it through OkHttp with a
 * SocketListener, which stores the live socket back here on open and clears it on close or
 * failure. A 10-second watchdog timer reconnects while a connection is wanted and no socket is
 * stored, and an optional timer sends "ping" heartbeats. Incoming text frames are parsed as JSON
 * and routed either to the face detector acknowledgement or to the registered BmSocketCallback,
 * while message(Map) dispatches locally built private commands to the same callback. close stops
 * both timers, resets the retry counters and cancels the socket.
 */
package com.talmeno.bmsocket;

import android.graphics.Bitmap;

import app.logupload.LogManager;

import com.zenvomex.corelib.config.GestureMenu;
import com.zenvomex.corelib.util.EnvConfig;
import com.zenvomex.corelib.util.StringUtils2;
import com.talmeno.face.FaceDetector;
import com.talmeno.face.utils.VADLog;
import com.talmeno.utils.ClassTime2Util;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

//信令 socket
public class BmSocket {

    /**
     * getSocketUrl picks one of these three endpoints from EnvConfig.envMode: 0 gives the develop
     * URL, 2 the simulation URL, and any other value the release URL.
     */
    private final String S_URL_RELEASE = "wss://ai-signaling.classroom.example";
    private final String S_URL_SIMULATION = "wss://ai-signaling-pre.classroom.example";
    private final String S_URL_DEVELOP = "wss://ai-signaling-test.classroom.example";
    private final String P_PORT = "81";
    private final String P_PLAT = "stu";

    private WebSocket mWebSocket;
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * When data.code holds this value, the session has been taken over by a login elsewhere, and
     * the socket is closed with no reconnect.
     */
    private static final int CODE_OTHER_DEVICE_LOGIN = 31001;
    /**
     * Set when that code arrives and cleared by SocketListener on a successful open; while it is
     * true, SocketListener.onFailure skips the disconnect analytics.
     */
    public boolean isOtherDeviceLogin;
    /**
     * True from connect until close; the watchdog reconnects only while it is set, and cancels
     * both timers once it is cleared.
     */
    private boolean isNeedSocket = false;
    private BmSocketCallback mCallback;
    private Timer mTimer;
    private Timer mTimerPing;
    /**
     * Marks the start of the current attempt series. It is set only on the first connect after a
     * reset, so the reported time spans all retries, for example first try at 1000 ms, retry at
     * 11000, open at 11500 gives Use_time 10500 and conn_count 2.
     */
    public long trySocketTime = 0;
    public int trySocketCount = 0;
    /**
     * Heartbeat period in seconds, used when GestureMenu.socketPing is negative.
     */
    public int mPingFrequency = 3;

    /**
     * Holder idiom: INSTANCE is built when getInstance first loads BmSocketHolder, and JVM class
     * initialisation makes that creation happen once.
     */
    public static final BmSocket getInstance() {
        return BmSocketHolder.INSTANCE;
    }

    private static class BmSocketHolder {
        private static final BmSocket INSTANCE = new BmSocket();
    }

    private BmSocket() {
        isOtherDeviceLogin = false;
    }

    private String getSocketUrl() {
        if (EnvConfig.envMode == 0) {
            return S_URL_DEVELOP;
        } else if (EnvConfig.envMode == 2) {
            return S_URL_SIMULATION;
        } else {
            return S_URL_RELEASE;
        }
    }

    /**
     * Each call starts a new attempt, but mWebSocket is stored only when SocketListener.onOpen
     * runs, so send drops messages until then.
     */
    public void connect(final BmSocketCallback callback) {
        mCallback = callback;
        isNeedSocket = true;
        if (trySocketTime == 0) {
            trySocketTime = System.currentTimeMillis();
        }
        trySocketCount++;
        Request request = new Request.Builder().url(getSocketUrl()).build();
        mClient.newWebSocket(request, new SocketListener());
        // The watchdog calls connect again, and initTimer returning early when mTimer exists keeps
        // those retries from stacking timers.
        initTimer();
    }

    private void initTimer() {
        // Because of this return, the ping timer is set up only together with a new watchdog,
        // after close has cleared mTimer.
        if (mTimer != null) {
            return;
        }

        mTimer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (isNeedSocket) {
                    if (mWebSocket == null) {
                        VADLog.e("TAG_FACE", "重连 WebSocket 链接");
                        connect(mCallback);
                    }
                } else {
                    // After close clears isNeedSocket, the next tick cancels both timers itself,
                    // in case they were recreated.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if (mTimerPing != null) {
                        mTimerPing.cancel();
                        mTimerPing = null;
                    }
                }
            }
        };
        // The first check runs 10 s after connect, then every 10 s.
        mTimer.schedule(mTimerTask, 10 * 1000, 10 * 1000);

        // AI 下发的心跳频率
        int pingFrequency = GestureMenu.socketPing >= 0 ? GestureMenu.socketPing : mPingFrequency;
        if (pingFrequency <= 0) {
            if (mTimerPing != null) {
                mTimerPing.cancel();
                mTimerPing = null;
            }
        } else {
            mTimerPing = new Timer();
            TimerTask mTimerTaskPing = new TimerTask() {
                @Override
                public void run() {
                    send("ping");
                }
            };
            // Seconds become milliseconds for both the delay and the period, for example 3 becomes
            // 3000 ms.
            mTimerPing.schedule(mTimerTaskPing, pingFrequency * 1000, pingFrequency * 1000);
        }
    }

    /**
     * Runs finishFunction at once only when no watchdog exists, that is before any connect or
     * after close; otherwise it is neither run nor queued.
     */
    public void checkStatus(Runnable finishFunction) {
        if (mTimer == null) {
            finishFunction.run();
        }
    }

    public void close() {
        isNeedSocket = false;
        if (trySocketTime != 0) {
            trySocketTime = 0;
        }
        if (trySocketCount != 0) {
            trySocketCount = 0;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerPing != null) {
            mTimerPing.cancel();
            mTimerPing = null;
        }
        if (mWebSocket == null) {
            return;
        }
        // mWebSocket is not set to null here; SocketListener clears it when OkHttp reports the
        // closure.
        mWebSocket.cancel();
    }

    public WebSocket getWebSocket() {
        return mWebSocket;
    }

    public void setCallback(BmSocketCallback callback) {
        mCallback = callback;
    }

    public void setWebSocket(WebSocket webSocket) {
        mWebSocket = webSocket;
    }

    public boolean getWebSocketState() {
        return mWebSocket != null;
    }

    /**
     * Handles one frame from the network. Empty frames and frames arriving with no callback set
     * are dropped before logging, and any exception from parsing or from a callback is caught and
     * printed here.
     */
    public void message(String message) {
        try {
            if (StringUtils2.isEmpty(message)) {
                return;
            }

            if (mCallback == null) {
                return;
            }
            LogManager.getInstance().log("SIG", ClassTime2Util.getInstance().getSeekTimeAI(), "收到信令:" + message);

            // ping pong
            if ("pong".equals(message)) {
                return;
            }

            VADLog.e("TAG_FACE", "收到信令：" + message);

            JSONObject json = new JSONObject(message);

            // 识别
            int businessType = json.optInt("businessType", -1);
            // Replies with businessType 2 or 3 are face-recognition acknowledgements and end here,
            // without reaching the data checks below.
            if (businessType == 2 || businessType == 3) {
                // An ack is reported only when fSuccess is 1 and GestureMenu.faceSignalResend is not 1;
                // everything else logs as a server-side failure.
                if (json.optInt("fSuccess", 0) == 1 && GestureMenu.faceSignalResend != 1) {
                    FaceDetector.getInstance().reportMsgDone(json.optString("messageId", ""));
                } else {
                    VADLog.e("TAG_FACE", "人脸识别信令服务端处理异常");
                }
                return;
            }

            // isNull catches a missing or JSON-null data, and the optJSONObject check rejects a
            // non-object value such as a string.
            if (json.isNull("data")) {
                return;
            }

            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                return;
            }

            //下线
            if (!data.isNull("code") && data.optInt("code") == CODE_OTHER_DEVICE_LOGIN) {
                isOtherDeviceLogin = true;
                // close clears isNeedSocket so the watchdog will not reconnect.
                close();
                return;
            }

            if (data.isNull("name")) {
                return;
            }
            // Any other name is ignored; the sender comes from the top-level "from", not from
            // data.
            switch (data.optString("name")) {
                case "notifysend":
                    notifysend(json.optString("from"), data);
                    break;
                case "remoteControl":
                    remoteControl(json.optString("from"), data);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifysend(String from, JSONObject data) {
        if (StringUtils2.isEmpty(from) || data == null) {
            return;
        }

        // The uuid field is passed on as enclosureUrl; a loop value of 1 becomes true, and any
        // other or missing value becomes false.
        String enclosureCode = data.optString("enclosureCode");
        String enclosureUrl = data.optString("uuid");
        int isLoop = data.optInt("loop");
        if (StringUtils2.isEmpty(enclosureCode) || StringUtils2.isEmpty(enclosureUrl)) {
            return;
        }
        mCallback.onNotifysend(from, enclosureCode, enclosureUrl, isLoop == 1);
    }

    private void remoteControl(String from, JSONObject data) {
        if (StringUtils2.isEmpty(from) || data == null) {
            return;
        }

        String operate = data.optString("operate");
        // If extra is missing or not an object, params is null and is passed to the callback as
        // null.
        JSONObject params = data.optJSONObject("extra");
        if (StringUtils2.isEmpty(operate)) {
            return;
        }
        mCallback.remoteControl(from, operate, params);
    }


    /**
     * Dispatches local commands keyed by a String "name", each to one callback method. The date,
     * model, bitmap and stuName values are cast directly, so callers must store those types or
     * null.
     */
    public void message(Map<String, Object> message) {
        if (StringUtils2.isEmpty(message)) {
            return;
        }

        if (!message.containsKey("name")) {
            return;
        }
        if (!(message.get("name") instanceof String)) {
            return;
        }
        if (mCallback == null) {
            return;
        }
        String name = (String) message.get("name");
        switch (name) {
            case "privateUpdateMyVideo":
                mCallback.privateUpdateMyVideo();
                break;
            case "privateUploadZegoLog":
                mCallback.privateUploadZegoLog();
                break;
            case "privateUploadBmSDKLog":
                String date = (String) message.get("date");
                String model = (String) message.get("model");
                mCallback.privateUploadBmSDKLog(date, model);
                break;
            case "privateUpdateTeacherVideo":
                mCallback.privateUpdateTeacherVideo();
                break;
            case "privateScreenCapture":
                mCallback.privateScreenCapture();
                break;
            case "privateZegoScreenCapture":
                Bitmap bitmap = (Bitmap) message.get("bitmap");
                String stuName = (String) message.get("stuName");
                mCallback.privateZegoScreenCapture(bitmap, stuName);
                break;
            case "privateScreenCaptureToClass":
                Bitmap bitmap_class = (Bitmap) message.get("bitmap");
                mCallback.privateScreenCaptureToClass(bitmap_class);
                break;
            case "privateAgainSendBaseInfo":
                mCallback.privateAgainSendBaseInfo();
                break;
            case "privateClassRefresh":
                mCallback.privateClassRefresh();
                break;
        }
    }

    /**
     * With no open socket the message is logged as failed and dropped. Heartbeat pings skip the
     * send log, so the frequent pings stay out of it.
     */
    public void send(final String message) {
        if (mWebSocket == null) {
            LogManager.getInstance().log("SIG", ClassTime2Util.getInstance().getSeekTimeAI(), "发送信令【失败】:" + message);
            return;
        }

        if (!"ping".equals(message)) {
            LogManager.getInstance().log("SIG", ClassTime2Util.getInstance().getSeekTimeAI(), "发送信令:" + message);
        }
        mWebSocket.send(message);
    }

}
