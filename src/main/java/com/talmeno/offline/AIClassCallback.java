/*
 * Declares the events that method calls from the Dart side are turned into once their arguments
 * are unpacked. FlutterSocket invokes them on its single registered receiver, and
 * OfflineRoomManager implements them to relay room, user, message and playback events onward.
 */
package com.talmeno.offline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public interface AIClassCallback {
    void onRoomConnected(JSONArray msgList, List userList, JSONObject roomstatus);
    void onRoomJoin(List<HashMap> mediaurls);
    void onPlayBackClearAll();
    void onPlayBackDuration(long startTime, long endTime);
    void onPlayBackEnd();
    void onPlayBackRoomJson(int code, String json);
    void onPlayBackUpdateTime(long time);
    /**
     * add chooses between a published and a deleted message; dataStr is the message data as JSON
     * text, while dataJson is parsed from the data field nested inside the sign JSON.
     */
    void onRemoteMsg(boolean add, String id,String name,long ts,String dataStr,boolean inList,String fromId,String associatedMsgID,String associatedUserID,JSONObject dataJson);
    void onUserJoin(HashMap user, boolean inList, String signJson);
    void onUserLeft(String userJson,String peerId);

    void onConnectionLost();
    void onInfo(int code, String message);
    void onError(int code,String errMsg);

    void onUserPropertyChanged(HashMap<String,Object> itmeMap, HashMap<String,Object> itmeAttr, String from);
    void onShareMediaState(String mediaPeerId, int state, Map<String,Object> stateAttributes);
    void onUpdateAttributeStream(String mediaPeerId, long position, boolean isplay, HashMap<String, Object> extraattributes);

    void onMsgList(JSONArray dataJsonArray);
    void onWhiteBoardUrl(ArrayList<String> docServerBackup,
                         String docServer, String docServerBackip, String host,
                         int port);
}
