/*
 * A singleton that runs offline playback through the Dart side and presents it through the room
 * observer API. Commands such as init, fetching the playback JSON, joining, resume, pause, seek
 * and leave go out on FlutterSocket's channel. Events come back through the AIClassCallback
 * methods, which update the user list in OfflineRoomUserManager, cache the room properties and
 * media URLs, call the registered TKRoomManagerObserver and post numbered notifications on
 * TKNotificationCenter. init must run first, because it creates the channel and registers this
 * object. The observer must be registered before events arrive, because handlers call it without
 * checking.
 */
package com.talmeno.offline;

import android.content.Context;

import app.logupload.LogManager;

import com.zenvomex.corelib.util.StringUtils2;
import com.velmeren.room.RoomUser;
import com.velmeren.room.TKNotificationCenter;
import com.velmeren.room.TKPlayBackManagerObserver;
import com.velmeren.room.TKRoomManagerObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineRoomManager implements AIClassCallback {

    /**
     * The playback handlers cast this to TKPlayBackManagerObserver, so the observer registered
     * here must implement that interface too.
     */
    private TKRoomManagerObserver roomCallback;

    /**
     * Holds the "room" object taken from the playback JSON. It is null until then, after
     * leaveRoom, or when the JSON has no "room" object.
     */
    private JSONObject roomProperties;

    /**
     * Replaced only by a non-empty list in onRoomJoin; leaveRoom empties it and sets it to null.
     */
    public List<HashMap> mediaurls;

    private OfflineRoomManager() {
    }

    public final JSONObject getRoomProperties() {
        return roomProperties;
    }


    public static OfflineRoomManager getInstance() {
        return OfflineRoomManager.OfflineClassHolder.INSTANCE;
    }

    private static class OfflineClassHolder {
        private static final OfflineRoomManager INSTANCE = new OfflineRoomManager();
    }


    public void registerRoomObserver(TKRoomManagerObserver callback) {
        this.roomCallback = callback;
    }


    /**
     * Sends the URL as a one-entry map under "jsonUrl". This needs init first, since the channel
     * is null until then.
     */
    public void getPlayBackRoomJson(String jsonUrl) {
        Map<String, Object> initData = new HashMap<>();
        initData.put("jsonUrl", jsonUrl);
        LogManager.getInstance().log("flutter","调用flutter的getPlayBackRoomJson  jsonUrl："+jsonUrl);
        FlutterSocket.getInstance().getMethodChannel().invokeMethod("getPlayBackRoomJson", initData);
    }

    /**
     * 加入房间
     */
    public void joinPlayBackRoom(Map initData) {
        // The map is passed to Dart unchanged.
        FlutterSocket.getInstance().getMethodChannel().invokeMethod("joinPlayBackRoom", initData);
    }

    /**
     * 获取RoomUser
     *
     * @param peerId
     * @return RoomUser
     */
    public final RoomUser getUser(String peerId) {
        return OfflineRoomUserManager.getInstance().getRoomUser(peerId);
    }

    /**
     * Get user list in room only in offline course
     * only offline
     */
    public final Map<String, RoomUser> getUsers() {
        return OfflineRoomUserManager.getInstance().getUsers();
    }

    /**
     * Get this client end user
     * 获取本端用户
     */
    public final RoomUser getMySelf(){
        return OfflineRoomUserManager.getInstance().getMySelf();
    }


    /**离线播放初始化数据*/
    public void init(Context context) {
        // Order matters: the engine and channel are created, stale users are cleared and this
        // object is registered before "init" is sent, so the events that follow find a receiver.
        FlutterSocket.getInstance().init(context);

        OfflineRoomUserManager.getInstance().clear();

        FlutterSocket.getInstance().setAIClassCallback(this);
        FlutterSocket.getInstance().getMethodChannel().invokeMethod("init", null);
    }

    /**基础操作*/
    public void resumePlayback() {
        FlutterSocket.getInstance().getMethodChannel().invokeMethod("resumePlayBack", null);
    }

    public void pausePlayback() {
        FlutterSocket.getInstance().getMethodChannel().invokeMethod("pausePlayback", null);
    }

    public void seekPlayback(long positionTime) {
        // positionTime is boxed to a Long inside the argument map.
        Map initData = new HashMap<>();
        initData.put("positionTime", positionTime);
        FlutterSocket.getInstance().getMethodChannel().invokeMethod("seekPlayback", initData);
    }

    public void leaveRoom() {
        // Dart is told to leave first, then the callback is removed so later events are dropped in
        // FlutterSocket, and then the local state is reset.
        FlutterSocket.getInstance().getMethodChannel().invokeMethod("leaveRoom", null);
        FlutterSocket.getInstance().setAIClassCallback(null);
        OfflineRoomUserManager.getInstance().clear();
        roomProperties = null;
        roomCallback = null;
        if (this.mediaurls != null) {
            // clear empties the list object itself, so anyone holding the same list sees it
            // emptied.
            this.mediaurls.clear();
            this.mediaurls = null;
        }
    }


    //-----------------TKPlayBackManagerObserver-----------------
    @Override
    public void onPlayBackClearAll() {
        // The cast throws ClassCastException if the registered observer is not a
        // TKPlayBackManagerObserver.
        TKPlayBackManagerObserver playBackCallback = (TKPlayBackManagerObserver) roomCallback;
        playBackCallback.onPlayBackClearAll();
        TKNotificationCenter.getInstance().postNotificationName(1010, null);
    }

    @Override
    public void onPlayBackDuration(long startTime, long endTime) {
        TKPlayBackManagerObserver playBackCallback = (TKPlayBackManagerObserver) roomCallback;
        playBackCallback.onPlayBackDuration(startTime, endTime);
        // Builds the payload, for example start 1000 and end 5000 give
        // {"startTime":1000,"endTime":5000}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TKNotificationCenter.getInstance().postNotificationName(1013, jsonObject);
    }

    @Override
    public void onPlayBackEnd() {
        TKPlayBackManagerObserver playBackCallback = (TKPlayBackManagerObserver) roomCallback;
        playBackCallback.onPlayBackEnd();
        TKNotificationCenter.getInstance().postNotificationName(1014, null);
    }

    @Override
    public void onPlayBackRoomJson(int code, String json) {
        TKPlayBackManagerObserver playBackCallback = (TKPlayBackManagerObserver) roomCallback;
        playBackCallback.onPlayBackRoomJson(code, json);
        // The observer gets the raw JSON first. If parsing fails, the old roomProperties are kept;
        // if it succeeds without a "room" object, they become null.
        try {
            JSONObject jsonObject = new JSONObject(json);
            roomProperties = jsonObject.optJSONObject("room");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogManager.getInstance().log("flutter","调用flutter的onPlayBackRoomJson    code："+ code+"    json："+json);
        TKNotificationCenter.getInstance().postNotificationName(1001, code,json);
    }

    @Override
    public void onPlayBackUpdateTime(long time) {
        TKPlayBackManagerObserver playBackCallback = (TKPlayBackManagerObserver) roomCallback;
        playBackCallback.onPlayBackUpdateTime(time);
        // The payload is {"time":t}, for example {"time":2500}.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TKNotificationCenter.getInstance().postNotificationName(1015, jsonObject);
    }

    //----------------------------------------

    @Override
    public void onRemoteMsg(boolean add, String id, String name, long ts, String data, boolean isOffline, String fromID, String associatedMsgID, String associatedUserID, JSONObject slashesDataStr) {
        // add sends the message to the publish handler or the delete handler, and the notification
        // is posted in both cases with the flag.
        if (add) {
            roomCallback.onRemotePubMsg(id, name, ts, data, isOffline, fromID, associatedMsgID, associatedUserID, slashesDataStr);
        } else {
            roomCallback.onRemoteDelMsg(id, name, ts, data, isOffline, fromID, associatedMsgID, associatedUserID, slashesDataStr);
        }

        TKNotificationCenter.getInstance().postNotificationName(1004, add, id, name,ts, data, isOffline, fromID,associatedMsgID,associatedUserID, slashesDataStr);
    }

    @Override
    public void onRoomConnected(JSONArray msgList, List userList, JSONObject roomstatus) {
        /**
         * create a TKRoomUser to represent current user
         * 为自己生成一个房间用户对象
         */
        OfflineRoomUserManager.getInstance().addRoomUser(OfflineRoomUserManager.getInstance().getMySelf());
        // Only the local user is added to the manager here; msgList and userList reach listeners
        // only through this notification.
        TKNotificationCenter.getInstance().postNotificationName(1005, msgList, userList,roomstatus);
    }

    @Override
    public void onRoomJoin(List<HashMap> mediaurls) {
        // A null or empty list leaves the previously stored URLs in place, and the observer is
        // notified either way.
        if (!StringUtils2.isEmpty(mediaurls)) {
            this.mediaurls = mediaurls;
        }
        roomCallback.onRoomJoined();
    }

    @Override
    public void onShareMediaState(String mediaPeerId, int state, Map<String,Object> stateAttributes) {
        roomCallback.onShareMediaState(mediaPeerId, state, stateAttributes);
    }

    @Override
    public void onUpdateAttributeStream(String mediaPeerId, long position, boolean isPlay, HashMap<String, Object> extraAttributes) {
        roomCallback.onUpdateAttributeStream(mediaPeerId, position, isPlay, extraAttributes);
    }

    @Override
    public void onUserJoin(HashMap user, boolean isInList, String signJson) {
        // The manager resolves the user map; an unresolved user ends the event with no callback
        // and no notification.
        RoomUser roomUser = OfflineRoomUserManager.getInstance().getRoomUser(user);
        if(roomUser == null) return;
        roomCallback.onUserJoined(roomUser, isInList);
        // If signJson does not parse, an empty object is posted instead, and the notification
        // still goes out.
        JSONObject js = new JSONObject();
        try {
            js = new  JSONObject(signJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TKNotificationCenter.getInstance().postNotificationName(1006, roomUser, isInList,js);


    }

    @Override
    public void onUserLeft(String user, String from) {
        RoomUser roomUser = OfflineRoomUserManager.getInstance().removeRoomUser(from);
        // A peer id not in the manager's list ends the event silently.
        if (roomUser == null) return;
        roomCallback.onUserLeft(roomUser);

        TKNotificationCenter.getInstance().postNotificationName(1007, roomUser,from);

    }

    @Override
    public void onConnectionLost() {
        roomCallback.onConnectionLost();
    }

    @Override
    public void onInfo(int code, String message) {
        roomCallback.onInfo(code, message);
    }

    @Override
    public void onError(int code, String errMsg) {
        LogManager.getInstance().log("flutter","flutter调用onError  code："+ code+"  errMsg："+errMsg);
        // Errors are reported as a playback room JSON result with the error code and an empty
        // string. roomProperties are not changed and no notification is posted.
        TKPlayBackManagerObserver playBackCallback = (TKPlayBackManagerObserver) roomCallback;
        playBackCallback.onPlayBackRoomJson(code, "");
    }

    @Override
    public void onUserPropertyChanged(HashMap<String,Object> itmeMap, HashMap<String,Object> itmeAttr, String from) {
        // The manager applies the changed attributes to the user with peer id from; null means no
        // such user, and then nothing is reported.
        RoomUser roomUser = OfflineRoomUserManager.getInstance().changedUserProperty(from, itmeAttr);

        if (roomUser == null) return;

        roomCallback.onUserPropertyChanged(roomUser, itmeAttr, from);
        // The notification carries the full user map rather than only the changed attributes,
        // followed by a trailing null.
        TKNotificationCenter.getInstance().postNotificationName(1008, roomUser,itmeMap,from,null);


    }

    @Override
    public void onMsgList(JSONArray arr) {
        // Goes only to notification listeners; the observer is not called.
        TKNotificationCenter.getInstance().postNotificationName(1021, arr);
    }

    @Override
    public void onWhiteBoardUrl(ArrayList<String> docServerBackup, String docServer, String docServerBackip, String host, int port) {
        // The white-board server settings also go only to notification listeners.
        TKNotificationCenter.getInstance().postNotificationName(1017, docServerBackup, docServer, docServerBackip,host, port);
    }



}
