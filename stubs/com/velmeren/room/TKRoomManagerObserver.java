// Plain stand-in for the vendor classroom room SDK (com.velmeren.room, not served); it is not the SDK.
// The room events the project relays (OfflineRoomManager) or receives.
package com.velmeren.room;

import org.json.JSONObject;

import java.util.Map;

public interface TKRoomManagerObserver {
    void onRoomJoined();

    void onConnectionLost();

    /** I was put out of the room: 0 by the teacher, 1 because the same account entered elsewhere. */
    void onKickedout(int reason);

    void onInfo(int code, String msg);

    void onUserJoined(RoomUser user, boolean inList);

    void onUserLeft(RoomUser user);

    void onUserPropertyChanged(RoomUser user, Map<String, Object> changedProperties, String fromId);

    void onRemotePubMsg(String id, String name, long ts, Object data, boolean inList, String fromID,
                        String associatedMsgID, String associatedUserID, JSONObject signJson);

    void onRemoteDelMsg(String id, String name, long ts, Object data, boolean inList, String fromID,
                        String associatedMsgID, String associatedUserID, JSONObject signJson);

    void onShareMediaState(String peerId, int state, Map<String, Object> attributes);

    void onUpdateAttributeStream(String peerId, long position, boolean isPlay, Map<String, Object> attributes);
}
