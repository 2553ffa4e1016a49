// Plain stand-in for the vendor classroom room SDK (com.velmeren.room, not served); it is not the SDK.
// It has no media engine or devices, and no server of its own: the room's data is the backend stand-in's
// (ApiServer.roomData). It keeps the room state on this side: the user for myself, the users in the room,
// the room properties, the saved messages and the registered observers. Joining puts myself in the room,
// hands the room's documents to the whiteboard session (WBSession.onFileList) and tells the observers; a
// published or deleted message and a user-property change come back to the observers as the room's server
// echoes them; a joined playback room (type 3) plays through TKPlayBackManager; the other side of the room
// (a teacher who joins, leaves or publishes) is what a caller of remoteUserJoined/remoteUserLeft/remotePubMsg/
// remoteDelMsg acts out. Media, device, recording and server calls succeed (0) without effect.
package com.velmeren.room;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;

import com.talmeno.manage.WBSession;
import com.velmeren.room.entity.TK_VIDEO_STREAM_TYPE;

import org.json.JSONException;
import org.json.JSONObject;
import org.tkwebrtc.RendererCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import server.ApiServer;

public class TKRoomManager {
    private static TKRoomManager instance;

    private RoomUser myself = new RoomUser();
    private final Map<String, RoomUser> users = new HashMap<>();
    private JSONObject roomProperties = new JSONObject();
    /** Saved messages (pubMsg with save) by message id. */
    private final Map<String, Object> messages = new HashMap<>();
    private final List<TKRoomManagerObserver> roomObservers = new ArrayList<>();
    private TKMediaFrameObserver mediaFrameObserver;
    private String defaultServer;
    private boolean localAudioEnabled = true;
    private boolean localVideoEnabled = true;
    private boolean audioOnlyRoom;
    private boolean inBackground;
    private boolean muteAllStream;

    private TKRoomManager() {
    }

    public static synchronized TKRoomManager getInstance() {
        if (instance == null) {
            instance = new TKRoomManager();
        }
        return instance;
    }

    /** The SDK connects to its servers here; the stand-in has none. */
    public static void init(Context context, String appKey, HashMap<String, Object> params) {
    }

    public static void setLoggerInfo(int loggerLevel, String loggerPrefix) {
    }

    // ---------------------------------------------------------------- room

    /**
     * Puts myself in the room with the given user properties (a random peerId when myself has
     * none, as the SDK does) and tells the observers the room is joined.
     */
    public int joinRoom(String roomId, int type, String serverAddress, Map<String, Object> roomProperties, Map<String, Object> userProperties) {
        this.roomProperties = roomProperties == null ? new JSONObject() : new JSONObject(roomProperties);
        if (userProperties != null) {
            for (Map.Entry<String, Object> e : userProperties.entrySet()) {
                applyProperty(myself, e.getKey(), e.getValue());
            }
        }
        if (myself.peerId == null || myself.peerId.isEmpty()) {
            myself.peerId = UUID.randomUUID().toString();
        }
        users.put(myself.peerId, myself);
        // the room's documents, from the room's data on its server, go to the whiteboard as the room is joined
        com.alibaba.fastjson.JSONObject room = ApiServer.roomData(roomId);
        if (room != null && room.containsKey("files")) {
            WBSession.getInstance().onFileList(room.getJSONArray("files").toJSONString());
        }
        for (TKRoomManagerObserver observer : new ArrayList<>(roomObservers)) {
            observer.onRoomJoined();
        }
        if (type == 3) {
            TKPlayBackManager.getInstance().start(roomObservers);
        }
        return 0;
    }

    /**
     * As joinRoom, with myself named nickName and the map as my user properties.
     */
    public int joinRoomEx(String roomId, String nickName, String roleName, Map<String, Object> userProperties) {
        myself.nickName = nickName;
        return joinRoom(roomId, 0, null, null, userProperties);
    }

    public int leaveRoom() {
        TKPlayBackManager.getInstance().stop();
        users.clear();
        messages.clear();
        roomProperties = new JSONObject();
        return 0;
    }

    /** Forgets the room, myself and the observers; the next getInstance starts afresh. */
    public void destroy() {
        leaveRoom();
        myself = new RoomUser();
        roomObservers.clear();
        mediaFrameObserver = null;
        synchronized (TKRoomManager.class) {
            instance = null;
        }
    }

    public void registerRoomObserver(TKRoomManagerObserver observer) {
        if (observer != null && !roomObservers.contains(observer)) {
            roomObservers.add(observer);
            TKPlayBackManager.getInstance().greet(observer);
        }
    }

    public void registerMediaFrameObserver(TKMediaFrameObserver observer) {
        mediaFrameObserver = observer;
    }

    public RoomUser getMySelf() {
        return myself;
    }

    public RoomUser getUser(String peerId) {
        return users.get(peerId);
    }

    public Map<String, RoomUser> getUsers() {
        return users;
    }

    public JSONObject getRoomProperties() {
        return roomProperties;
    }

    /** The SDK answers these through callbacks the project does not use. */
    public void getRoomUserNum(int[] roles, String search) {
    }

    public void getRoomUsers(int[] roles, int startIndex, int maxCount, String order, HashMap<String, Object> keyValues) {
    }

    public String getVersion() {
        return "stand-in";
    }

    @Deprecated
    public void setAttributes(Map<String, Object> map) {
        if (map == null) return;
        for (Map.Entry<String, Object> e : map.entrySet()) {
            try {
                roomProperties.put(e.getKey(), e.getValue());
            } catch (JSONException ignored) {
                // org.json rejects only NaN and infinite numbers
            }
        }
    }

    public int evictUser(String peerId) {
        return evictUser(peerId, 0);
    }

    /**
     * Puts the user out of the room; when that is myself, the room is left and the observers hear
     * why (0 the teacher put me out, 1 the same account entered elsewhere).
     */
    public int evictUser(String peerId, int reason) {
        users.remove(peerId);
        if (peerId != null && peerId.equals(myself.peerId)) {
            leaveRoom();
            for (TKRoomManagerObserver observer : new ArrayList<>(roomObservers)) {
                observer.onKickedout(reason);
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------- messages

    public int pubMsg(String name, String id, String toID, Object data, boolean save, String associatedMsgID, String associatedUserID) {
        if (save && id != null) {
            messages.put(id, data);
        }
        remotePubMsg(id, name, myself.peerId, data, associatedMsgID, associatedUserID);
        return 0;
    }

    public int pubMsg(String name, String id, String toID, Object data, boolean save, String associatedMsgID, String associatedUserID, HashMap<String, Object> keyValues) {
        return pubMsg(name, id, toID, data, save, associatedMsgID, associatedUserID);
    }

    public int pubMsg(String name, String id, String toID, Object data, boolean save, long expires) {
        return pubMsg(name, id, toID, data, save, null, null);
    }

    public int pubMsg(String name, String id, String toID, Object data, boolean save, long expires, long associatedMsgID) {
        return pubMsg(name, id, toID, data, save, null, null);
    }

    public int delMsg(String name, String id, String toID, Object data) {
        remoteDelMsg(id, name, myself.peerId, data);
        return 0;
    }

    // ---------------------------------------------------------------- the other side of the room

    /** A user (a teacher, another student) enters the room: the observers hear of it. */
    public void remoteUserJoined(RoomUser user) {
        users.put(user.peerId, user);
        for (TKRoomManagerObserver observer : new ArrayList<>(roomObservers)) {
            observer.onUserJoined(user, false);
        }
    }

    public void remoteUserLeft(String peerId) {
        RoomUser user = users.remove(peerId);
        if (user == null) return;
        for (TKRoomManagerObserver observer : new ArrayList<>(roomObservers)) {
            observer.onUserLeft(user);
        }
    }

    /** A message deleted from the room by fromID reaches the observers, as the server relays it. */
    public void remoteDelMsg(String id, String name, String fromID, Object data) {
        messages.remove(id);
        long ts = System.currentTimeMillis() / 1000;
        for (TKRoomManagerObserver observer : new ArrayList<>(roomObservers)) {
            observer.onRemoteDelMsg(id, name, ts, data, false, fromID, null, null, null);
        }
    }

    /** A message published in the room by fromID reaches the observers, as the server relays it. */
    public void remotePubMsg(String id, String name, String fromID, Object data, String associatedMsgID, String associatedUserID) {
        long ts = System.currentTimeMillis() / 1000;
        for (TKRoomManagerObserver observer : new ArrayList<>(roomObservers)) {
            observer.onRemotePubMsg(id, name, ts, data, false, fromID, associatedMsgID, associatedUserID, null);
        }
    }

    /** A chat message that fromUser sends to the room reaches the observers. */
    public void remoteChatMessage(RoomUser fromUser, JSONObject message) {
        long ts = System.currentTimeMillis() / 1000;
        for (TKRoomManagerObserver observer : new ArrayList<>(roomObservers)) {
            observer.onMessageReceived(fromUser, message, ts);
        }
    }

    /** A message to one user that the room does not keep. */
    public int sendMessage(String toId, String action, Map<String, Object> msg) {
        return 0;
    }

    // ---------------------------------------------------------------- user properties

    public int changeUserProperty(String peerId, String toID, String key, Object value) {
        RoomUser user = users.get(peerId);
        if (user == null && myself.peerId != null && myself.peerId.equals(peerId)) {
            user = myself;
        }
        if (user != null) {
            applyProperty(user, key, value);
            Map<String, Object> changed = new HashMap<>();
            changed.put(key, value);
            for (TKRoomManagerObserver observer : new ArrayList<>(roomObservers)) {
                observer.onUserPropertyChanged(user, changed, myself.peerId);
            }
        }
        return 0;
    }

    public int changeUserProperty(String peerId, String toID, HashMap<String, Object> properties) {
        if (properties != null) {
            for (Map.Entry<String, Object> e : properties.entrySet()) {
                changeUserProperty(peerId, toID, e.getKey(), e.getValue());
            }
        }
        return 0;
    }

    public int batchChangeUserProperty(String[] peerIds, String toID, HashMap<String, Object> properties) {
        if (peerIds != null) {
            for (String peerId : peerIds) {
                changeUserProperty(peerId, toID, properties);
            }
        }
        return 0;
    }

    public int changeUserPropertyByRole(int[] roles, String toID, HashMap<String, Object> properties) {
        if (roles == null) return 0;
        for (RoomUser user : new ArrayList<>(users.values())) {
            for (int role : roles) {
                if (user.role == role) {
                    changeUserProperty(user.peerId, toID, properties);
                    break;
                }
            }
        }
        return 0;
    }

    /**
     * Stores the property, and mirrors the keys that have a field of their own (the same keys
     * the offline room reads) into that field.
     */
    private static void applyProperty(RoomUser user, String key, Object value) {
        if (key == null) return;
        if (value == null) {
            user.properties.remove(key);
            return;
        }
        user.properties.put(key, value);
        switch (key) {
            case "nickname":
                if (value instanceof String) user.nickName = (String) value;
                break;
            case "role":
                if (value instanceof Integer) user.role = (Integer) value;
                break;
            case "publishstate":
                if (value instanceof Integer) user.publishState = (Integer) value;
                break;
            case "candraw":
                if (value instanceof Boolean) user.canDraw = (Boolean) value;
                break;
            case "hasaudio":
                if (value instanceof Boolean) user.hasAudio = (Boolean) value;
                break;
            case "hasvideo":
                if (value instanceof Boolean) user.hasVideo = (Boolean) value;
                break;
            case "disableaudio":
                if (value instanceof Boolean) user.disableaudio = (Boolean) value;
                break;
            case "disablevideo":
                if (value instanceof Boolean) user.disablevideo = (Boolean) value;
                break;
            default:
                break;
        }
    }

    // ---------------------------------------------------------------- local media

    public int publishAudio() {
        return 0;
    }

    public int publishVideo() {
        return 0;
    }

    public int unPublishAudio() {
        return 0;
    }

    public int unPublishVideo() {
        return 0;
    }

    public int enableLocalAudio(boolean enable) {
        localAudioEnabled = enable;
        return 0;
    }

    public int enableLocalVideo(boolean enable) {
        localVideoEnabled = enable;
        return 0;
    }

    public boolean isLocalAudioEnabled() {
        return localAudioEnabled;
    }

    public boolean isLocalVideoEnabled() {
        return localVideoEnabled;
    }

    public int disableLocalAudio(boolean disable) {
        myself.disableaudio = disable;
        return 0;
    }

    public int disableLocalVideo(boolean disable) {
        myself.disablevideo = disable;
        return 0;
    }

    public int enableDualStream(boolean dualStream) {
        return 0;
    }

    public void enableOtherAudio(boolean enable) {
    }

    public void enableSendMyVoice(boolean enable) {
    }

    /** No cameras. */
    public String[] getDeviceNames() {
        return new String[0];
    }

    public int selectCameraPosition(boolean isFront) {
        return 0;
    }

    public void switchCameraByName(String name) {
    }

    public void pauseLocalCamera() {
    }

    public void resumeLocalCamera() {
    }

    public void setLocalVideoMirrorMode(TKVideoMirrorMode mirrorMode) {
    }

    @Deprecated
    public int setVideoProfile(int videoProfileIndex, int minfps) {
        return 0;
    }

    public int setVideoProfile(VideoProfile videoProfile) {
        return 0;
    }

    public int setSmallStreamParameter(VideoProfile profile) {
        return 0;
    }

    public int useLoudSpeaker(boolean enable) {
        return 0;
    }

    public void setDeviceType(String deviceType) {
    }

    public void setInBackGround(boolean enable) {
        inBackground = enable;
    }

    public boolean isInBackGround() {
        return inBackground;
    }

    public void switchOnlyAudioRoom(boolean enable) {
        audioOnlyRoom = enable;
    }

    public boolean isAudioOnlyRoom() {
        return audioOnlyRoom;
    }

    // ---------------------------------------------------------------- remote media

    public int playVideo(String peerId, Object renderer, RendererCommon.ScalingType scalingType) {
        return 0;
    }

    public int playVideo(String peerId, Object renderer, RendererCommon.ScalingType scalingType, String streamId) {
        return 0;
    }

    public int unPlayVideo(String peerId) {
        return 0;
    }

    public int unPlayVideo(String peerId, String streamId) {
        return 0;
    }

    public int playAudio(String peerId) {
        return 0;
    }

    public int unPlayAudio(String peerId) {
        return 0;
    }

    public int playScreen(String peerId, Object renderer) {
        return 0;
    }

    public int unPlayScreen(String peerId) {
        return 0;
    }

    public int playMedia(String peerId, Object renderer) {
        return 0;
    }

    public void playMedia(boolean isPlay) {
    }

    public int unPlayMedia(String peerId) {
        return 0;
    }

    public int playFile(String peerId, Object renderer) {
        return 0;
    }

    public int unPlayFile(String peerId) {
        return 0;
    }

    public void setMuteAllStream(boolean isMuted) {
        muteAllStream = isMuted;
    }

    public boolean isMuteAllStream() {
        return muteAllStream;
    }

    public int setRemoteAudioVolume(double volume, String peerId, int type) {
        return 0;
    }

    public int setRemoteDefaultVideoStreamType(TK_VIDEO_STREAM_TYPE streamType) {
        return 0;
    }

    public int setRemoteVideoStreamType(TK_VIDEO_STREAM_TYPE streamType, String peerId, String streamId) {
        return 0;
    }

    // ---------------------------------------------------------------- audio files, sharing, recording

    public int startPlayAudioFile(String filePath, boolean isRepeat, Progress progress) {
        return 0;
    }

    public int startPlayAudioFile(AssetFileDescriptor fileDesc, boolean isRepeat, Progress progress) {
        return 0;
    }

    public int startPlayAudioFile(int resId, boolean isRepeat, Progress progress) {
        return 0;
    }

    public int stopPlayAudioFile(int index) {
        return 0;
    }

    public int pauseAudioFile(int index) {
        return 0;
    }

    public int resumeAudioFile(int index) {
        return 0;
    }

    public int setAudioFileVolume(int index, float value) {
        return 0;
    }

    public void startShareMedia(String mediaUrl, boolean isVideo, String toId, Map<String, Object> attributes) {
    }

    public boolean stopShareMedia() {
        return true;
    }

    public void seekMedia(long offset) {
    }

    public void startShareScreen(Intent data) {
    }

    public void stopShareScreen() {
    }

    public int startServerRecord(int recordType, int width, int height, long bitrate, long fps) {
        return 0;
    }

    public int stopServerRecord() {
        return 0;
    }

    public void startRecordStream(String path, int type, StreamRecordCallBack callBack) {
    }

    public void stopRecordStream(String path, StreamRecordCallBack callBack) {
    }

    public int startAudioRecording(String audioRecordingMode) {
        return 0;
    }

    public int pauseAudioRecording(boolean pauseMix) {
        return 0;
    }

    public int stopAudioRecording() {
        return 0;
    }

    // ---------------------------------------------------------------- servers

    public void changeDefaultServer(String serverName) {
        defaultServer = serverName;
    }

    public String getDefaultServerName() {
        return defaultServer;
    }

    public void switchService(String serverName) {
        defaultServer = serverName;
    }

    public void setTestServer(String serverType, int serverSite) {
    }

    public void startNetworkTest() {
    }

    public void stopNetworkTest() {
    }
}
