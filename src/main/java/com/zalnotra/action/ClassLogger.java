/*
 * Sends log text to the shared LogReporter, except when the local user's role is -1; in that case
 * each method returns without logging. One lazily created instance is reached through getInstance.
 * logReceivedSignal builds a line from the message name plus its JSON-serialized data, while log
 * and sendLog pass their text through unchanged.
 */
package com.zalnotra.action;

import com.alibaba.fastjson.JSON;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.rcmpt.base.LogReporter;
import com.talmeno.manage.ServiceRoom;

// 该类使用单例模式
public class ClassLogger {

    /**
     * The JVM creates INSTANCE when getInstance first touches this holder class, and class
     * initialization runs only once.
     */
    private static class InstanceHolder {
        private static final ClassLogger INSTANCE = new ClassLogger();
    }

    public static final ClassLogger getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ClassLogger() {

    }

    /**
     * 记录接收到信令
     * @param fromUser 发送信令的用户
     * @param msgName 信令的消息名
     * @param msgData 信令附带的消息数据
     */
    public void logReceivedSignal(String fromUser, String msgName, Object msgData) {
        if (ServiceRoom.getInstance().getMySelf().role == -1) return;// playback

        String logMsg = "接收信令：" + msgName;

        // msgData
        if (msgData != null) {
            // If serialization fails, the error is printed and the line is still reported without
            // data, e.g. "接收信令：join".
            try {
                String msgDataJson = JSON.toJSONString(msgData);
                if (!StringUtils2.isEmpty(msgDataJson)) {
                    logMsg += " data：" + msgDataJson;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LogReporter.getInstance().log(logMsg);
    }

    /**
     * 记录日志
     * @param msg 日志内容
     */
    public void log(String msg) {
        if (ServiceRoom.getInstance().getMySelf().role == -1) return;// playback
        LogReporter.getInstance().log(msg);
    }

    public void sendLog(String logMsg) {
        if (ServiceRoom.getInstance().getMySelf().role == -1) return;// playback
        LogReporter.getInstance().log(logMsg);
    }

}
