/*
 * Keeps the latest error codes from the class session's init, login, publish, quality and device
 * steps, and sends each report as an onClassException analytics event built from a name/code map.
 * Every report method except reportDisconnect stores its code, and all of them pass through
 * dispatch, which drops a report identical to the one sent just before it. Device errors are also
 * filtered by message, so each distinct message is sent once until reset. buildSummary joins the
 * stored values into one pipe-separated string.
 */
package com.zalnotra.tools.errorreport;

import com.alibaba.fastjson.JSON;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.rcmpt.analytics.SensorsAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课中异常上报入口
 */

public class ClassExceptionReporter {

    /**
     * Last code passed to each report method; all start at 0, which is what buildSummary prints
     * for a step never reported.
     */
    private int initCode, loginCode, publishCode, deviceCode, qualityCode;
    /**
     * Key of the last event actually sent; compared in dispatch to drop an immediate repeat.
     */
    private String lastReport;
    /**
     * Every distinct device message accepted since the last reset, in arrival order.
     */
    private List<String> deviceMessages;

    private ClassExceptionReporter() {
        lastReport = "";
        deviceMessages = new ArrayList<>();
    }

    private static class InstanceHolder {
        private static final ClassExceptionReporter INSTANCE = new ClassExceptionReporter();
    }

    public static ClassExceptionReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // initCode 不参与重置
    public void reset() {
        // initCode is kept, so a summary after reset still shows the init result while the other
        // codes read 0.
        loginCode = publishCode = deviceCode = qualityCode = 0;
        lastReport = "";
        deviceMessages.clear();
    }

    public void reportInit(int code) {
        initCode = code;
        Map<String, Object> map = new HashMap<>();
        map.put("exceptionName", "zegoInit");
        map.put("exceptionCode", code);
        dispatch(map, "onClassException");
    }

    public void reportLogin(int code) {
        loginCode = code;
        Map<String, Object> map = new HashMap<>();
        map.put("exceptionName", "zegoLogin");
        map.put("exceptionCode", code);
        dispatch(map, "onClassException");
    }

    public void reportPublish(int code) {
        publishCode = code;
        Map<String, Object> map = new HashMap<>();
        map.put("exceptionName", "zegoPublish");
        map.put("exceptionCode", code);
        dispatch(map, "onClassException");

    }


    public void reportQualityError(int code) {
        qualityCode = code;
        Map<String, Object> map = new HashMap<>();
        map.put("exceptionName", "zegoQualityError");
        map.put("exceptionCode", code);
        dispatch(map, "onClassException");
    }


    /**
     * 断开连接异常上报
     */
    public void reportDisconnect(int code) {
        // Only sent, never stored, so disconnects do not appear in buildSummary.
        Map<String, Object> map = new HashMap<>();
        map.put("exceptionName", "zegoDisconnect");
        map.put("exceptionCode", code);
        dispatch(map, "onClassException");
    }

    public void reportDeviceError(int code, String message) {
        // An empty message is neither stored nor sent, and deviceCode keeps its previous value.
        if (StringUtils2.isEmpty(message))
            return;

        // A repeated message is ignored even with a new code: (2, "busy") then (5, "busy") sends
        // one event and leaves deviceCode at 2.
        if (deviceMessages.size() != 0) {
            for (String s : deviceMessages) {
                if (s.equals(message)) {
                    return;
                }
            }
        }

        deviceCode = code;
        deviceMessages.add(message);
        Map<String, Object> map = new HashMap<>();
        map.put("exceptionName", "zegoDeviceError");
        map.put("exceptionCode", code);
        map.put("exceptionMsg", message);
        dispatch(map, "onClassException");
    }

    /**
     * 所有错误上报的集合
     *
     * @return 异常上报集合
     */
    public String buildSummary() {
        StringBuffer result = new StringBuffer();
        result.append(initCode).append("|").append(loginCode).append("|").append(publishCode).append("|");
        // The latest device message is joined to deviceCode with a dash; codes 0, 5, 0, message
        // "busy", deviceCode 2 and quality 0 give "0|5|0|busy-2|0".
        if (!StringUtils2.isEmpty(deviceMessages)) {
            result.append(deviceMessages.get(deviceMessages.size()-1)).append("-");
        }
        result.append(deviceCode).append("|").append(qualityCode);
        return result.toString();
    }

    /**
     * 防止重复上报，提取组合key做判重，判重失效条件：
     * 相同异常出现且此时已有新的不同异常发生
     */
    private void dispatch(Map<String, Object> map, String eventName) {
        if (StringUtils2.isEmpty(map)) {
            return;
        }
        if (StringUtils2.isEmpty(eventName)) {
            return;
        }
        try {
            // The key covers the event name and every map entry, so reportLogin(5) twice sends
            // once, while reportLogin(5), reportPublish(3), reportLogin(5) sends all three.
            String reportKey = eventName + "_" + JSON.toJSONString(map);
            if (lastReport.equals(reportKey))
                return;
            lastReport = reportKey;
            SensorsAnalytics.trackProperties(map, eventName);
        } catch (Exception e) {
            // Serialisation or tracking errors are logged and swallowed, so a report never throws
            // to its caller.
            e.printStackTrace();
        }
    }
}
