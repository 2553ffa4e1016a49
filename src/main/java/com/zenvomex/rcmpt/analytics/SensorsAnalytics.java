package com.zenvomex.rcmpt.analytics;

import android.app.Application;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Description: 神策埋点，events go to the Sensors Analytics SDK. No server address is set, so the
 * SDK keeps the events on the device.
 */
public class SensorsAnalytics {

    public static void init(Application application) {
        SensorsDataAPI.startWithConfigOptions(application, new SAConfigOptions(""));
    }

    /**
     * An empty uid (session cleared) logs the user out.
     */
    public static void login(String uid) {
        if (TextUtils.isEmpty(uid)) {
            SensorsDataAPI.sharedInstance().logout();
        } else {
            SensorsDataAPI.sharedInstance().login(uid);
        }
    }

    /**
     * The channel goes with every later event.
     */
    public static void setChannel(String channel) {
        try {
            SensorsDataAPI.sharedInstance().registerSuperProperties(new JSONObject().put("channel", channel));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void track(String eventName) {
        SensorsDataAPI.sharedInstance().track(eventName);
    }

    public static void trackWithCommonParams(String eventName, JSONObject properties) {
        SensorsDataAPI.sharedInstance().track(eventName, properties);
    }

    public static void trackProperties(Map<String, Object> properties, String eventName) {
        SensorsDataAPI.sharedInstance().track(eventName, new JSONObject(properties));
    }

    public static void trackValueEvent(String key, String value, String eventName) {
        try {
            trackWithCommonParams(eventName, new JSONObject().put(key, value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A button click, e.g. "退出登录".
     */
    public static void trackClassButton(String buttonName) {
        trackValueEvent("Button_name", buttonName, "ClassButtonclick");
    }
}
