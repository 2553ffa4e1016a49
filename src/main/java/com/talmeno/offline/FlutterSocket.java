/*
 * A singleton that owns one Flutter engine, started at the default Dart entry point and cached
 * under "main_engine", together with a method channel to it. Native code sends commands through
 * getMethodChannel. Calls coming back from Dart go to callHandler, which routes them by method
 * name to private handlers. Those handlers unpack the arguments, turn lists and JSON texts into
 * org.json objects, fill in defaults and forward the result to the one registered AIClassCallback.
 * init must run before getMethodChannel returns a channel, and every handler drops its event while
 * no callback is set.
 */
package com.talmeno.offline;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.zenvomex.corelib.util.LogUtils;
import com.zenvomex.corelib.util.StringUtils2;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlutterSocket {
    private FlutterSocket() {
    }

    /**
     * Holder idiom: INSTANCE is built once, when FlutterManagerHolder is first initialised on the
     * first call, with no explicit locking.
     */
    public static final FlutterSocket getInstance() {
        return FlutterManagerHolder.INSTANCE;
    }

    private static class FlutterManagerHolder {
        private static final FlutterSocket INSTANCE = new FlutterSocket();
    }

    /**
     * Created only by the first init call and kept for the life of the process.
     */
    private FlutterEngine flutterEngine;
    /**
     * Null until init has run, so any command sent before then has no channel to use.
     */
    private MethodChannel methodChannel;
    /**
     * The single receiver of decoded events. Setting it to null makes each handler return without
     * doing anything.
     */
    private AIClassCallback aIClassCallback;

    /**
     * 初始化flutter引擎
     */
    public void init(Context context) {
        // The null check makes init run only once: later calls keep the first engine and channel,
        // and their context is ignored.
        if (flutterEngine == null) {
            //初始化引擎
            flutterEngine = new FlutterEngine(context);
            //开始dart的main函数
            flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
            //缓存引擎
            FlutterEngineCache.getInstance().put("main_engine", flutterEngine);
            //创建通道，用于接收Dart传过来的数据并通知Dart
            methodChannel = new MethodChannel(flutterEngine.getDartExecutor(), "com.daishu.channel/method");
            //当Dart调用methodChannel.invokeMethod时收到的回调
            methodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
                @Override
                public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
                    //Dart回调给原生
                    callHandler(call, result);
                }
            });
        }
    }

    /**
     * Calls that are null or have an empty method name are ignored, and unknown names fall to the
     * default branch and do nothing. The Result object is not used here.
     */
    private void callHandler(MethodCall call, MethodChannel.Result result) {
        if (call == null || StringUtils2.isEmpty(call.method)) return;
        switch (call.method) {
            case "onError":
                onError(call);
                break;
            case "onPlayBackRoomJson":
                onPlayBackRoomJson(call);
                break;
            case "onWhiteBoardUrl":
                onWhiteBoardUrl(call);
                break;
            case "onRoomConnected":
                onRoomConnected(call);
                break;
            case "onRoomJoin":
                onRoomJoin(call);
                break;
            case "onInfo":
                onInfo(call);
                break;
            case "onPlayBackDuration":
                onPlayBackDuration(call);
                break;
            case "onUserJoin":
                onUserJoin(call);
                break;
            case "onUserLeft":
                onUserLeft(call);
                break;
            case "onUserPropertyChanged":
                onUserPropertyChanged(call);
                break;
            case "onRemoteMsg":
                onRemoteMsg(call);
                break;
            case "onShareMediaState":
                onShareMediaState(call);
                break;
            case "onUpdateAttributeStream":
                onUpdateAttributeStream(call);
                break;
            case "onPlayBackClearAll":
                onPlayBackClearAll(call);
                break;
            case "onPlayBackEnd":
                onPlayBackEnd(call);
                break;
            case "onPlayBackUpdateTime":
                onPlayBackUpdateTime(call);
                break;
            case "onMsgList":
                onMsgList(call);
                break;
            case "onConnectionLost":
                onConnectionLost(call);
                break;
            default:
                break;
        }
    }

    /**
     * 连接中断
     */
    private void onConnectionLost(MethodCall call) {
        // Carries no arguments, so only the call and the receiver are checked.
        if (call == null || aIClassCallback == null) return;

        aIClassCallback.onConnectionLost();

    }


    private void onError(MethodCall call) {
        if (call == null || aIClassCallback == null) return;
        // Unboxing to int needs a "code" argument that is present and an Integer; a missing key
        // would throw a NullPointerException.
        int code = call.argument("code");
        String errMsg = call.argument("errMsg");
        aIClassCallback.onError(code, errMsg);
    }

    private void onInfo(MethodCall call) {
        if (call == null || aIClassCallback == null) return;

        int code = call.argument("code");
        String msg = call.argument("msg");
        aIClassCallback.onInfo(code, msg);
    }


    private void onMsgList(MethodCall call) {
        if (call == null || aIClassCallback == null) return;

        //获取消息公共数据
        ArrayList dataJsonArray = call.argument("dataJsonArray");
        // org.json wraps each list element, so maps inside the list become JSONObjects.
        JSONArray dataJsonArrayObj = new JSONArray(dataJsonArray);
        aIClassCallback.onMsgList(dataJsonArrayObj);
    }


    /**
     * 回放清空
     */
    private void onPlayBackClearAll(MethodCall call) {
        if (call == null || aIClassCallback == null) return;
        aIClassCallback.onPlayBackClearAll();
    }

    /**
     * 回放时间戳
     */
    private void onPlayBackDuration(MethodCall call) {
        if (call == null || aIClassCallback == null) return;

        // Both values are unboxed from the argument map, so they must arrive as Long objects.
        long startTime = call.argument("startTime");
        long endTime = call.argument("endTime");
        aIClassCallback.onPlayBackDuration(startTime, endTime);
    }


    /**
     * 回放结束
     */
    private void onPlayBackEnd(MethodCall call) {
        if (call == null || aIClassCallback == null) return;
        aIClassCallback.onPlayBackEnd();
    }

    /**
     * 获取回放数据RoomJson
     */
    private void onPlayBackRoomJson(MethodCall call) {
        if (call == null || aIClassCallback == null) return;
        int code = call.argument("code");
        String json = call.argument("json");
        aIClassCallback.onPlayBackRoomJson(code, json);
    }

    /**
     * 回放的时间
     */
    private void onPlayBackUpdateTime(MethodCall call) {
        if (call == null || aIClassCallback == null) return;

        long time = call.argument("time");
        aIClassCallback.onPlayBackUpdateTime(time);
    }


    private void onRemoteMsg(MethodCall call) {
        if (call == null || aIClassCallback == null) return;

        try {
            boolean add = call.argument("add");
            String id = call.argument("id");
            String name = call.argument("name");
            // ts must arrive as a Long; the cast and the re-boxing produce its primitive value.
            long ts = new Long((Long) call.argument("ts"));
            Object o = call.argument("data");
            String data = "";
            // A String is used as it is, and a Map is turned into JSON text by fastjson, for
            // example {"a":1} becomes "{\"a\":1}". Any other type, or null, leaves the data as "".
            if (o instanceof String) {
                data = (String) call.argument("data");
            } else if (o instanceof Map) {
                data = JSON.toJSONString(call.argument("data"));
            }
            boolean inList = call.argument("inList");
            String fromId = call.argument("fromId");
            String associatedMsgID = call.argument("associatedMsgID");
            // Null association ids are replaced with "", so the receiver never sees null for these
            // two.
            String associatedMsgID2 = associatedMsgID == null ? "" : associatedMsgID;

            String associatedUserID = call.argument("associatedUserID");
            String associatedUserID2 = associatedUserID == null ? "" : associatedUserID;

            // signJson is JSON whose "data" field holds more JSON text, so it is parsed twice:
            // {"data":"{\"k\":1}"} gives {"k":1}.
            String signJson = call.argument("signJson");
            JSONObject signJsonObj = new JSONObject(signJson);
            String json = signJsonObj.getString("data");
            JSONObject js = new JSONObject(json);

            aIClassCallback.onRemoteMsg(add, id, name, ts, data, inList, fromId, associatedMsgID2, associatedUserID2, js);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void onRoomConnected(MethodCall call) {
        if (call == null || aIClassCallback == null) return;
        try {
            // The message list is wrapped as a JSONArray, while the user list is passed through
            // unchanged.
            ArrayList msglist = call.argument("msglist");
            JSONArray dataJsonArrayObj = new JSONArray(msglist);

            List userlist = call.argument("userlist");
            String json = call.argument("json");

            // replaceFirst renames only the first "roomInfo" in the raw text before parsing, so
            // {"roomInfo":{}} becomes {"roominfo":{}}. The pattern has no regex metacharacters.
            String replaceJson = json.replaceFirst("roomInfo", "roominfo");
            JSONObject jsonObj = new JSONObject(replaceJson);

            aIClassCallback.onRoomConnected(dataJsonArrayObj, userlist, jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void onRoomJoin(MethodCall call) {
        // Any exception while reading leaves mediaurls null, and onRoomJoin is still invoked, with
        // null.
        if (aIClassCallback == null) return;
        List mediaurls = null;
        try {
            if (call.hasArgument("mediaurls")) {
                mediaurls = call.argument("mediaurls");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        aIClassCallback.onRoomJoin(mediaurls);
    }



    private void onShareMediaState(MethodCall call) {
        if (call == null || aIClassCallback == null) return;

        String mediaPeerId = call.argument("mediaPeerId");
        int state = call.argument("state");
        String url = call.argument("url");
        HashMap<String, Object> message = call.argument("message");
        // The url is copied into the message map as "filename" before the map is forwarded, so the
        // map must be present.
        message.put("filename", url);

        aIClassCallback.onShareMediaState(mediaPeerId, state, message);
    }

    private void onUpdateAttributeStream(MethodCall call) {
        if (call == null || aIClassCallback == null) return;

        String mediaPeerId = call.argument("mediaPeerId");
        Integer position = call.argument("position");
        Boolean isplay = call.argument("isPlay");
        HashMap<String, Object> extraattributes = call.argument("mediaAttributes");
        // A missing attributes map is replaced by an empty one, so the keys below can still be
        // added.
        if (extraattributes == null) extraattributes = new HashMap<>();
        // playType is 1 when isPlay is absent, 2 when it is true and 3 when it is false.
        Integer playType = 1;
        if (isplay != null) {
            playType = isplay ? 2 : 3;
        }
        extraattributes.put("playType", playType);

        // Defaults are applied: isPlay becomes true when absent. A missing position is stored in
        // the map as -1 but passed as 0.
        Boolean isplay2 = isplay == null ? true : isplay;
        extraattributes.put("position", position == null ? -1 : position);
        Integer position2 = position == null ? 0 : position;
        // position2 is widened from Integer to the long parameter.
        aIClassCallback.onUpdateAttributeStream(mediaPeerId, position2, isplay2, extraattributes);
    }



    private void onUserJoin(MethodCall call) {
        if (call == null || aIClassCallback == null) return;

        HashMap<String, Object> roomUser = call.argument("user");
        boolean inList = call.argument("inList");

        // Reads peerId from the user map, so the "user" argument must be present.
        LogUtils.d("--->","onUserJoin roomUser:"+ roomUser.get("peerId") +":"+roomUser.toString());

        String signJson = call.argument("signJson");

        aIClassCallback.onUserJoin(roomUser, inList, signJson);
    }

    private void onUserLeft(MethodCall call) {
        if (call == null || aIClassCallback == null) return;

        HashMap<String, Object> map = call.argument("user");
        // The user map is serialised to JSON text with fastjson, and the peer id is read as a
        // separate argument.
        String json = JSON.toJSONString(map);

        String peerId = call.argument("peerId");

        aIClassCallback.onUserLeft(json, peerId);
    }

    private void onUserPropertyChanged(MethodCall call) {
        if (call == null || aIClassCallback == null) return;

        HashMap<String, Object> itemMap = call.argument("user");
        HashMap<String, Object> properties = call.argument("properties");
        String peerId = call.argument("peerId");
        // The peer id argument fills the user map only when the map has no peerId, so an existing
        // value is kept.
        if (!itemMap.containsKey("peerId")) {
            itemMap.put("peerId", peerId);
        }

        aIClassCallback.onUserPropertyChanged(itemMap, properties, peerId);
    }

    private void onWhiteBoardUrl(MethodCall call) {
        if (call == null || aIClassCallback == null) return;

        ArrayList<String> docServerBackup = call.argument("docServerBackup");

        String docServer = call.argument("docServer");
        List<String> docServerBackip = call.argument("docServerBackip");
        // When StringUtils2 reports the list empty, "" is used; otherwise only the first entry is
        // forwarded.
        String docServerBackip2 = StringUtils2.isEmpty(docServerBackip) ? "" : docServerBackip.get(0);
        String host = call.argument("host");
        // Unboxed to int, so "port" must be present.
        int port = call.argument("port");

        aIClassCallback.onWhiteBoardUrl(docServerBackup, docServer, docServerBackip2, host, port);
    }


    /**
     * There is one slot: a new callback replaces the previous one, and null stops all forwarding.
     */
    public void setAIClassCallback(AIClassCallback aIClassCallback) {
        this.aIClassCallback = aIClassCallback;
    }


    /**
     * Returns null until init has created the channel.
     */
    public MethodChannel getMethodChannel() {
        return methodChannel;
    }

}
