/*
 * Connects the whiteboard fragment to the H5 courseware page. onWBEvent receives "loadComplete",
 * "sendBaseInfo" and "h5DocMessage" events, and answers the first two by posting a baseinfo
 * message built from login and lesson state. An h5DocMessage is parsed into a MessageRecord: type
 * 1 records are relayed to each target user through MessageSender, and any other type becomes an
 * ActionData that dispatchAction routes by actType to a handler. Most handlers round-trip the
 * payload through fastjson and org.json to read fields, then call the Listener or the analytics
 * tracker.
 */
package com.zalnotra.action;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.logupload.LogManager;

import com.alibaba.fastjson.JSON;
import com.zenvomex.corelib.config.GestureMenu;
import com.zenvomex.corelib.util.LogUtils;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.rcmpt.analytics.SensorsAnalytics;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.util.TrackParams;
import com.talmeno.fragment.WBFragment;
import com.talmeno.manage.WhiteBoradConfig;
import com.talmeno.utils.ClassTime2Util;
import com.talmeno.utils.ExerciseUtil;
import com.talmeno.utils.TKRoomUtil;
import com.zalnotra.common.LoadCompleteHelper;
import com.zalnotra.room.LoginConfig;
import com.zalnotra.message.MessageSender;
import com.zalnotra.model.ActionData;
import com.zalnotra.model.H5Message;
import com.zalnotra.model.MessageRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WhiteboardEventHandler implements WBFragment.EventHandler {

    /**
     * Supplied once by the constructor and possibly null. forwardAction, handleFullscreen and
     * handlePlayMedia return early without it, while the other handlers never touch it.
     */
    private Listener listener;

    /**
     * Receives the results of dispatched H5 actions; each callback runs inside the onWBEvent call
     * that produced it.
     */
    public interface Listener {
        void onAction(String action);
        void onFullscreenChanged(boolean fullscreen);
        void onPlayMedia(String url, String mime, String type, int play, long seek);
    }

    public WhiteboardEventHandler(Listener listener) {
        this.listener = listener;
    }

    /**
     * Handles requestExitExercise. The payload is re-serialized to text so org.json can read its
     * "action" string, and a missing or empty action makes no callback. A null or non-object
     * payload fails the JSONObject parse and is only printed.
     */
    private void forwardAction(ActionData actiondata) {
        if (listener == null) {
            return;
        }

        try {
            String data = JSON.toJSONString(actiondata.getData());
            JSONObject jobj = new JSONObject(data);
            String action = jobj.optString("action");
            if (!StringUtils2.isEmpty(action)) {
                listener.onAction(action);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * optInt yields 0 for a missing or non-numeric field, so only a value of 1 (number or "1")
     * means fullscreen; e.g. {"fullscreen":2} reports false.
     */
    private void handleFullscreen(ActionData actiondata) {
        if (listener == null) {
            return;
        }

        try {
            String data = JSON.toJSONString(actiondata.getData());
            JSONObject jobj = new JSONObject(data);
            int fullscreen = jobj.optInt("fullscreen");
            boolean bFull = fullscreen == 1;
            listener.onFullscreenChanged(bFull);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other handlers, this casts the payload straight to a fastjson JSONObject, so it
     * only works when fastjson built the data as an object; a cast failure or null payload lands
     * in the catch and changes nothing. The flag is inverted: {"show":true} calls
     * setConfig(false), and a missing show reads as false and calls setConfig(true).
     */
    private void handleShowConfig(ActionData actionData) {
        try {
            com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) actionData.getData();
            boolean show = jsonObject.getBooleanValue("show");
            WhiteBoradConfig.getsInstance().setConfig(!show);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * url, mime and type use getString, which throws when a key is absent, so one missing key
     * cancels the callback. play and seek default to 0, e.g. {"url":"u","mime":"m","type":"t"}
     * calls back with play 0 and seek 0.
     */
    private void handlePlayMedia(ActionData actiondata) {
        if (listener == null) {
            return;
        }

        try {
            String data = JSON.toJSONString(actiondata.getData());
            JSONObject jobj = new JSONObject(data);
            String url = jobj.getString("url");
            String mime = jobj.getString("mime");
            String type = jobj.getString("type");
            int play = jobj.optInt("play");
            long seek = jobj.optLong("seek");
            listener.onPlayMedia(url, mime, type, play, seek);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing properties object is replaced by an empty one so reportEvent can add the common
     * fields; an empty eventName reports nothing.
     */
    private void handleSensorEvent(ActionData actionData) {
        try {
            String dataStr = JSON.toJSONString(actionData.getData());

            JSONObject dataJson = new JSONObject(dataStr);
            String eventName = dataJson.optString("eventName");
            JSONObject properties = dataJson.optJSONObject("properties");
            if (properties == null) properties = new JSONObject();
            if (!TextUtils.isEmpty(eventName)) {
                reportEvent(eventName, properties);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the baseinfo payload and posts it to the H5 document. Optional fields are added only
     * when their source has a value, so any of them can be absent from the message.
     */
    public void sendBaseInfo() {
        Map<String, Object> map = new HashMap<>();

        // With login parameters, only the listed keys that exist are copied. Without them, userId
        // and role come from LoginConfig fields, and env and cv fall back to 1 and "unknown".
        // business is "rooclass" on both paths.
        HashMap<String, Object> loginParams = LoginConfig.loginParams;
        if (loginParams != null) {
            if (loginParams.containsKey("token")) {
                map.put("token", loginParams.get("token"));
            }

            if (loginParams.containsKey("lessonId")) {
                map.put("lessonId", loginParams.get("lessonId"));
            }

            if (loginParams.containsKey("userId")) {
                map.put("userId", loginParams.get("userId"));
            }

            if (loginParams.containsKey("role")) {
                map.put("role", loginParams.get("role"));
            }

            if (loginParams.containsKey("env")) {
                map.put("env", loginParams.get("env"));
            }

            if (loginParams.containsKey("cv")) {
                map.put("cv", loginParams.get("cv"));
            }

            map.put("business", "rooclass");
        } else {
            map.put("userId", LoginConfig.userId);
            map.put("role", LoginConfig.role);
            map.put("env", 1);
            map.put("cv", "unknown");
            map.put("business", "rooclass");
        }

        // 客户端类型
        map.put("clientId", 3);

        // 用户昵称
        if(TKRoomUtil.getInstance().classTypeIsClass()){
            map.put("nickname", UserSession.getDisplayName());
        }

        // 习题信息
        if (!StringUtils2.isEmpty(ExerciseUtil.getInstance().currentPage)) {
            map.put("exeIndex", ExerciseUtil.getInstance().exeIndex);    // 习题索引
            map.put("exeId", ExerciseUtil.getInstance().exeId);         // 习题ID
            map.put("exeVer", ExerciseUtil.getInstance().exeVer);       // 习题版本
            map.put("currentPage", ExerciseUtil.getInstance().currentPage);  // 习题当前页
            map.put("exerciseType", ExerciseUtil.getInstance().exerciseType);  // 习题类型
        }


        // 习题已用时间
        long exeTime = ClassTime2Util.getInstance().getExeUsedTime();
        // A used time of 0 or less is left out rather than sent as zero.
        if (exeTime > 0){
            LogManager.getInstance().log("ClassAction", "准备发送baseinfo  exeUsedTime：" + exeTime);
            map.put("exeUsedTime", exeTime);
        }


        // materialId
        String materialId = TKRoomUtil.getInstance().getMaterialId();
        if (!StringUtils2.isEmpty(materialId))
        {
            map.put("materialId", materialId);
        }

        H5Message message = new H5Message("baseinfo", map);
        String data = JSON.toJSONString(message);

        // 日志中不写入token
        Map<String, Object> logMap = new HashMap<>(map);
        // The copy has its own entries, so removing token here leaves map and the already
        // serialized data untouched; only the logs get the token-free version.
        logMap.remove("token");
        String logData = JSON.toJSONString(new H5Message("baseinfo", logMap));

        // The console copy is written only while the gesture menu's log toast flag equals 1;
        // LogManager receives it on every call.
        if(GestureMenu.logToastShown==1) {
            LogUtils.log("-=-=-=-=","--\n发送BaseInfo："+logData);
        }

        LogManager.getInstance().log("ClassAction", "发送baseinfo " + logData);

        // The version that still holds the token goes only to the H5 document.
        WhiteBoradConfig.getsInstance().postMessageToH5Document(data);
    }

    /**
     * Drops entries whose tag or message is empty and stamps the rest with the current seek time
     * from ClassTime2Util.
     */
    @Override
    public void onLog(@NonNull String tag, @Nullable String msg) {
        if (StringUtils2.isEmpty(tag)) return;
        if (StringUtils2.isEmpty(msg)) return;

        LogManager.getInstance().log(tag, ClassTime2Util.getInstance().getSeekTimeAI(), msg);
    }


    //  @param event  消息类型：loadComplete  h5DocMessage  sendBaseInfo
    @Override
    public void onWBEvent(@NonNull String event, @Nullable String data) {
        // Events other than the three cases match no branch and are ignored.
        switch (event) {

            case "loadComplete":
                ClassLogger.getInstance().log("收到loadComplete消息：" + data);

                // baseinfo is posted before LoadCompleteHelper is notified, so anything reacting
                // to completion runs after the post call.
                sendBaseInfo();// 发送baseinfo

                LoadCompleteHelper.notifyComplete(1);
                break;

            case "sendBaseInfo":
                sendBaseInfo();// 发送baseinfo
                break;

            case "h5DocMessage":
                ClassLogger.getInstance().log("收到h5DocMessage消息：" + data);

                LogUtils.log("-=-=-=-=\u00a0信令","本地收到h5课件的消息：" + data);

                // A parse failure is printed and leaves mr null, so the message is dropped.
                MessageRecord mr = null;
                try {
                    mr = JSON.parseObject(data, MessageRecord.class);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                if (mr != null) {
                    if(mr.getType()==1) {
                        // The same map d is passed to every send call for this record.
                        Map<String, Object> d = new HashMap<>();
                        d.put("method", mr.getMethod());
                        d.put("handleData", mr.getHandleData());
                        d.put("id", mr.getId());
                        d.put("isDel", mr.isDel());

                        Object target = mr.getTarget();// 消息发给谁
                        // target may be one user id, a List or a String[]. List elements that are
                        // not strings are skipped, e.g. ["a", 5, "b"] sends twice, and a null or
                        // other type sends nothing.
                        if (target instanceof String) {
                            MessageSender.getInstance().send(
                                    mr.getId(),
                                    mr.isDel(),
                                    d,
                                    (String)target,
                                    mr.isSave(),
                                    mr.getBindMsgId());
                        }
                        else if (target instanceof List) {
                            List<Object> targets = (List<Object>)target;
                            for (int i = 0; i < targets.size(); ++i) {
                                Object o = targets.get(i);
                                if (o instanceof String) {
                                    MessageSender.getInstance().send(
                                            mr.getId(),
                                            mr.isDel(),
                                            d,
                                            (String)o,
                                            mr.isSave(),
                                            mr.getBindMsgId());
                                }
                            }
                        }
                        else if (target instanceof String[]) {
                            String[] targets = (String[]) target;
                            for (int i = 0; i < targets.length; ++i) {
                                String s = targets[i];
                                MessageSender.getInstance().send(
                                        mr.getId(),
                                        mr.isDel(),
                                        d,
                                        s,
                                        mr.isSave(),
                                        mr.getBindMsgId());
                            }
                        }
                    }
                    else {
                        // Assumes handleData holds a string "actType"; a null handleData is
                        // ignored.
                        Map<String, Object> h5Message = mr.getHandleData();
                        // break leaves the whole switch, so nothing is dispatched.
                        if (h5Message == null) break;
                        ActionData actiondata = new ActionData();
                        actiondata.setActType((String) h5Message.get("actType"));
                        actiondata.setData(h5Message.get("data"));
                        dispatchAction(actiondata);
                    }
                }
                break;
        }//switch
    }


    // @param actionData.actType    消息类型名称
    private void dispatchAction(ActionData actionData) {
        String actType = actionData.getActType();
        if (actType == null) return;

        // A null actType is ignored, as are unknown types.
        switch (actType){
            case "requestBaseinfo":
                sendBaseInfo();//  发送baseinfo
                break;
            case "requestFullscreen":
                handleFullscreen(actionData);// 全屏/退出全屏
                break;
            case "requestMaskAuthorizePrivilege":
                handleShowConfig(actionData);
                break;
            case "requestSensorEvent":
                handleSensorEvent(actionData);// 埋点事件上报
                break;
            case "requestExitExercise":
                forwardAction(actionData);// 转发消息
                break;
            case "requestPlayMedia":
                handlePlayMedia(actionData);// 播放音视频
                break;

            default:
                break;
        }
    }


    /**
     * Adds the common lesson tracking fields before reporting. org.json put replaces existing
     * keys, so a non-empty global value overrides what the H5 page sent, e.g. page Grade "3" with
     * TrackParams.grade "5" reports "5".
     */
    private void reportEvent(String eventName, JSONObject properties) {
        try {
            if (!StringUtils2.isEmpty(TrackParams.courseType)) properties.put("Course_type", TrackParams.courseType);
            if (!StringUtils2.isEmpty(TrackParams.termType))   properties.put("Term_type", TrackParams.termType);
            if (!StringUtils2.isEmpty(TrackParams.grade))      properties.put("Grade", TrackParams.grade);
            if (!StringUtils2.isEmpty(TrackParams.subject))    properties.put("Subject", TrackParams.subject);
            if (!StringUtils2.isEmpty(TrackParams.lessonId))   properties.put("lesson_id", TrackParams.lessonId);

            if (!StringUtils2.isEmpty(TrackParams.aiLessonId)) properties.put("Ai_lesson_id", TrackParams.aiLessonId);

            SensorsAnalytics.trackWithCommonParams(eventName, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
