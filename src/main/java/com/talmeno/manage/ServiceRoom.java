/*
 * Wraps the room SDK in one process-wide object that sends each call either to the online
 * TKRoomManager or to the local OfflineRoomManager. initRoom picks the mode and stores it in
 * isOfflineRoom. After that, the user and room-property getters, leaveRoom, observer registration
 * and two media methods follow that flag, while the rest forward straight to the online manager in
 * either mode. The online manager is fetched lazily, so forwarding calls made before initRoom
 * still reach the SDK singleton. destroy tears down the online side and drops the wrapper.
 */
package com.talmeno.manage;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.talmeno.offline.OfflineRoomManager;
import com.velmeren.room.Progress;
import com.velmeren.room.RoomUser;
import com.velmeren.room.StreamRecordCallBack;
import com.velmeren.room.TKMediaFrameObserver;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.TKRoomManagerObserver;
import com.velmeren.room.TKVideoMirrorMode;
import com.velmeren.room.VideoProfile;
import com.velmeren.room.entity.TK_VIDEO_STREAM_TYPE;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.tkwebrtc.RendererCommon;

public class ServiceRoom {
    /**
     * Created lazily by getInstance and set back to null by destroy, so a destroy is followed by a
     * brand-new wrapper.
     */
    private static ServiceRoom Instance = null;
    /**
     * Written by initRoom or by getOnlineManager on first use; every read goes through
     * getOnlineManager, so a null field is not dereferenced.
     */
    private TKRoomManager onlineManager;
    /**
     * Assigned only in initRoom, in the same call that can set isOfflineRoom to true, so the
     * offline branches find it assigned.
     */
    private OfflineRoomManager offlineManager;
    /**
     * False until initRoom sets it, and false again in the fresh wrapper created after destroy.
     */
    private boolean isOfflineRoom = false;

    /**
     * Fetches the SDK singleton the first time an online call runs, so forwarding works even if
     * initRoom has not run yet or chose offline mode.
     */
    private TKRoomManager getOnlineManager() {
        if (onlineManager == null) {
            onlineManager = TKRoomManager.getInstance();
        }
        return onlineManager;
    }

    /**
     * Private, so getInstance is the only way to obtain the wrapper.
     */
    private ServiceRoom() {

    }

    /**
     * Double-checked locking: the outer null test skips the lock on the common path, and the inner
     * test keeps two threads that both saw null from each creating a wrapper.
     */
    public static ServiceRoom getInstance() {
        if (Instance == null) {
            synchronized (ServiceRoom.class) {
                if (Instance == null) {
                    Instance = new ServiceRoom();
                }
            }
        }
        return Instance;
    }


    /**
     * Static pass-through, usable before any wrapper exists or initRoom runs.
     */
    public static void setLoggerInfo(int loggerLevel, String loggerPrefix) {
        TKRoomManager.setLoggerInfo(loggerLevel, loggerPrefix);
    }

    /**
     * Methods with no isOfflineRoom check forward to the online manager even in offline mode, and
     * their int results are the SDK's own codes, returned unchanged.
     */
    public int batchChangeUserProperty(String[] ids, String ts, HashMap<String, Object> keyValues) {
        return getOnlineManager().batchChangeUserProperty(ids, ts, keyValues);
    }

    public void changeDefaultServer(String type) {
        getOnlineManager().changeDefaultServer(type);
    }

    public int changeUserProperty(String id, String ts, String key, Object val) {
        return getOnlineManager().changeUserProperty(id, ts, key, val);
    }

    public int changeUserPropertyByRole(int[] roleIdarr, String ts, HashMap<String, Object> keyValues) {
        return getOnlineManager().changeUserPropertyByRole(roleIdarr, ts, keyValues);
    }

    public int delMsg(String id, String name, String ts, Object data) {
        return getOnlineManager().delMsg(id, name, ts, data);
    }

    /**
     * Destroys only the online manager, even in offline mode, and leaves the offline manager as it
     * is. Clearing Instance makes the next getInstance build a wrapper whose isOfflineRoom is
     * false, so initRoom must run again before offline routing resumes.
     */
    public void destroy() {
        getOnlineManager().destroy();
        Instance = null;
    }

    public int disableLocalAudio(boolean muteme) {
        return getOnlineManager().disableLocalAudio(muteme);
    }

    public int disableLocalVideo(boolean disable) {
        return getOnlineManager().disableLocalVideo(disable);
    }

    public int enableDualStream(boolean dualStream) {
        return getOnlineManager().enableDualStream(dualStream);
    }

    public int enableLocalAudio(boolean enable) {
        return getOnlineManager().enableLocalAudio(enable);
    }

    public int enableLocalVideo(boolean isOpen) {
        return getOnlineManager().enableLocalVideo(isOpen);
    }

    public void enableOtherAudio(boolean isOpen) {
        getOnlineManager().enableOtherAudio(isOpen);
    }

    public void enableSendMyVoice(boolean enable) {
        getOnlineManager().enableSendMyVoice(enable);
    }

    public int evictUser(String id) {
        return getOnlineManager().evictUser(id);
    }

    public String getDefaultServerName() {
        return getOnlineManager().getDefaultServerName();
    }

    public String[] getDeviceNames() {
        return getOnlineManager().getDeviceNames();
    }

    /**
     * Routed by mode: with isOfflineRoom true the answer comes from the local manager, otherwise
     * from the SDK. getRoomProperties, getUser and getUsers follow the same pattern.
     */
    public final RoomUser getMySelf() {
        if (isOfflineRoom) {
            return offlineManager.getMySelf();
        } else {
            return getOnlineManager().getMySelf();
        }
    }

    public final JSONObject getRoomProperties() {
        if (isOfflineRoom) {
            return offlineManager.getRoomProperties();
        } else {
            return getOnlineManager().getRoomProperties();
        }

    }

    /**
     * Returns void, so no count is available from this call itself.
     */
    public void getRoomUserNum(int[] roleIdarr, String ts) {
        getOnlineManager().getRoomUserNum(roleIdarr, ts);
    }

    public void getRoomUsers(int[] roleIdarr, int startIndex, int maxCount, String order, HashMap<String, Object> keyValues) {
        getOnlineManager().getRoomUsers(roleIdarr, startIndex, maxCount, order, keyValues);
    }

    public final RoomUser getUser(String userId) {
        if (isOfflineRoom) {
            return offlineManager.getUser(userId);
        } else {
            return getOnlineManager().getUser(userId);
        }
    }

    public final Map<String, RoomUser> getUsers() {
        if (isOfflineRoom) {
            return offlineManager.getUsers();
        } else {
            return getOnlineManager().getUsers();
        }
    }

    public String getVersion() {
        return getOnlineManager().getVersion();
    }

    /**
     * Stores the mode first, then fetches both managers whichever mode is chosen, but initializes
     * only the selected side. Example: initRoom(true, ctx, map) sets the flag, calls
     * offlineManager.init(ctx), and never calls TKRoomManager.init.
     */
    public void initRoom(boolean isOfflineRoom, Context context, HashMap<String, Object> keyValues) {
        this.isOfflineRoom = isOfflineRoom;
        offlineManager = OfflineRoomManager.getInstance();
        onlineManager = TKRoomManager.getInstance();
        if (isOfflineRoom) {
            offlineManager.init(context);
        } else {
            // The SDK receives the application context rather than the one passed in, plus a fixed
            // string and the caller's map.
            TKRoomManager.init(context.getApplicationContext(), "talkplus", keyValues);
        }
    }

    public boolean isAudioOnlyRoom() {
        return getOnlineManager().isAudioOnlyRoom();
    }

    public boolean isInBackGround() {
        return getOnlineManager().isInBackGround();
    }

    public boolean isLocalAudioEnabled() {
        return getOnlineManager().isLocalAudioEnabled();
    }

    public boolean isLocalVideoEnabled() {
        return getOnlineManager().isLocalVideoEnabled();
    }

    public boolean isMuteAllStream() {
        return getOnlineManager().isMuteAllStream();
    }

    /**
     * Neither joinRoom nor joinRoomEx checks isOfflineRoom, so both go to the online SDK in either
     * mode.
     */
    public int joinRoom(String roomId, int type, String serverAddress, Map<String, Object> roomProperties, Map<String, Object> userProperties) {
        return getOnlineManager().joinRoom(roomId, type, serverAddress, roomProperties, userProperties);
    }

    public int joinRoomEx(String roomId, String nickName, String roleName, Map<String, Object> hashMap) {
        return getOnlineManager().joinRoomEx(roomId, nickName, roleName, hashMap);
    }

    /**
     * In offline mode the local leave runs and the constant 1 is returned; online mode returns the
     * SDK's result.
     */
    public int leaveRoom() {
        if (isOfflineRoom) {
            offlineManager.leaveRoom();
            return 1;
        } else {
            return getOnlineManager().leaveRoom();
        }
    }

    public int pauseAudioFile(int index) {
        return getOnlineManager().pauseAudioFile(index);
    }

    public int pauseAudioRecording(boolean pauseMix) {
        return getOnlineManager().pauseAudioRecording(pauseMix);
    }

    public void pauseLocalCamera() {
        getOnlineManager().pauseLocalCamera();
    }

    public int playAudio(String id) {
        return getOnlineManager().playAudio(id);
    }

    /**
     * The play and unPlay methods pass rendererID to the SDK as an untyped Object, untouched.
     */
    public int playFile(String id, Object rendererID) {
        return getOnlineManager().playFile(id, rendererID);
    }

    public int playMedia(String id, Object rendererID) {
        return getOnlineManager().playMedia(id, rendererID);
    }

    public int playScreen(String id, Object rendererID) {
        return getOnlineManager().playScreen(id, rendererID);
    }

    public int playVideo(String id, Object rendererID, RendererCommon.ScalingType scalingType) {
        return getOnlineManager().playVideo(id, rendererID, scalingType);
    }

    /**
     * pubMsg has four overloads, with 7, 8, 6 and 7 parameters. Each one forwards its exact
     * arguments to the matching SDK overload and fills in no defaults here.
     */
    public int pubMsg(String name, String id, String ts, Object data, boolean save, String extension, String associatedMsgID) {
        return getOnlineManager().pubMsg(name, id, ts, data, save, extension, associatedMsgID);
    }

    public int publishAudio() {
        return getOnlineManager().publishAudio();
    }

    public int publishVideo() {
        return getOnlineManager().publishVideo();
    }

    /**
     * Skipped without notice in offline mode, so the observer is never registered there.
     */
    public void registerMediaFrameObserver(TKMediaFrameObserver registerMediaFrameObserver) {
        if (!isOfflineRoom)
            getOnlineManager().registerMediaFrameObserver(registerMediaFrameObserver);
    }

    /**
     * Routed by the current flag, so it must come after initRoom. Called earlier, the flag is
     * still false and the observer goes to the online SDK even if offline mode is chosen later.
     */
    public void registerRoomObserver(TKRoomManagerObserver registerRoomObserver) {
        if (isOfflineRoom) {
            offlineManager.registerRoomObserver(registerRoomObserver);
        } else {
            getOnlineManager().registerRoomObserver(registerRoomObserver);
        }
    }

    public int resumeAudioFile(int index) {
        return getOnlineManager().resumeAudioFile(index);
    }

    public void resumeLocalCamera() {
        getOnlineManager().resumeLocalCamera();
    }

    public void seekMedia(long offset) {
        getOnlineManager().seekMedia(offset);
    }

    public int selectCameraPosition(boolean isFront) {
        return getOnlineManager().selectCameraPosition(isFront);
    }

    public int sendMessage(String toId, String action, Map<String, Object> msg) {
        return getOnlineManager().sendMessage(toId, action, msg);
    }

    @Deprecated
    public void setAttributes(Map<String, Object> map) {
        getOnlineManager().setAttributes(map);
    }

    public int setAudioFileVolume(int index, float value) {
        return getOnlineManager().setAudioFileVolume(index, value);
    }

    public void setDeviceType(String deviceType) {
        getOnlineManager().setDeviceType(deviceType);
    }

    public void setInBackGround(boolean enable) {
        getOnlineManager().setInBackGround(enable);
    }

    public void setLocalVideoMirrorMode(TKVideoMirrorMode mirrorMode) {
        getOnlineManager().setLocalVideoMirrorMode(mirrorMode);
    }

    /**
     * No-op in offline mode. isMuteAllStream has no mode check and still reports the online SDK's
     * state.
     */
    public void setMuteAllStream(boolean isMuted) {
        if (!isOfflineRoom) {
            getOnlineManager().setMuteAllStream(isMuted);
        }
    }

    public int setRemoteAudioVolume(double volume, String userId, int type) {
        return getOnlineManager().setRemoteAudioVolume(volume, userId, type);
    }

    public int setRemoteDefaultVideoStreamType(TK_VIDEO_STREAM_TYPE streamType) {
        return getOnlineManager().setRemoteDefaultVideoStreamType(streamType);
    }

    public int setRemoteVideoStreamType(TK_VIDEO_STREAM_TYPE streamType, String userID, String streamId) {
        return getOnlineManager().setRemoteVideoStreamType(streamType, userID, streamId);
    }

    public int setSmallStreamParameter(VideoProfile profile) {
        return getOnlineManager().setSmallStreamParameter(profile);
    }

    public void setTestServer(String serverType, int serverSite) {
        getOnlineManager().setTestServer(serverType, serverSite);
    }

    /**
     * Deprecated index-based form; setVideoProfile(VideoProfile) further down forwards the
     * profile-object form.
     */
    @Deprecated
    public int setVideoProfile(int videoProfileIndex, int minfps) {
        return getOnlineManager().setVideoProfile(videoProfileIndex, minfps);
    }

    public int startAudioRecording(String audioRecordingMode) {
        return getOnlineManager().startAudioRecording(audioRecordingMode);
    }

    public void startNetworkTest() {
        getOnlineManager().startNetworkTest();
    }

    /**
     * startPlayAudioFile also accepts an AssetFileDescriptor or a resource id; all three forms
     * forward the same repeat flag and Progress listener.
     */
    public int startPlayAudioFile(String filePath, boolean isRepeat, Progress progress) {
        return getOnlineManager().startPlayAudioFile(filePath, isRepeat, progress);
    }

    public void startRecordStream(String path, int type, StreamRecordCallBack callBack) {
        getOnlineManager().startRecordStream(path, type, callBack);
    }

    public int startServerRecord(int recordType, int width, int height, long bitrate, long fps) {
        return getOnlineManager().startServerRecord(recordType, width, height, bitrate, fps);
    }

    public void startShareMedia(String mediaUrl, boolean isVideo, String toId, Map<String, Object> attributes) {
        getOnlineManager().startShareMedia(mediaUrl, isVideo, toId, attributes);
    }

    /**
     * Annotated for API 21 and up, so callers on older devices must guard the call;
     * stopShareScreen has the same requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void startShareScreen(Intent data) {
        getOnlineManager().startShareScreen(data);
    }

    public int stopAudioRecording() {
        return getOnlineManager().stopAudioRecording();
    }

    public void stopNetworkTest() {
        getOnlineManager().stopNetworkTest();
    }

    public int stopPlayAudioFile(int index) {
        return getOnlineManager().stopPlayAudioFile(index);
    }

    public void stopRecordStream(String path, StreamRecordCallBack callBack) {
        getOnlineManager().stopRecordStream(path, callBack);
    }

    public int stopServerRecord() {
        return getOnlineManager().stopServerRecord();
    }

    public boolean stopShareMedia() {
        return getOnlineManager().stopShareMedia();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void stopShareScreen() {
        getOnlineManager().stopShareScreen();
    }

    public void switchCameraByName(String name) {
        getOnlineManager().switchCameraByName(name);
    }

    public void switchOnlyAudioRoom(boolean enable) {
        getOnlineManager().switchOnlyAudioRoom(enable);
    }

    public void switchService(String serverType) {
        getOnlineManager().switchService(serverType);
    }

    public int unPlayAudio(String peerId) {
        return getOnlineManager().unPlayAudio(peerId);
    }

    public int unPlayFile(String peerId) {
        return getOnlineManager().unPlayFile(peerId);
    }

    public int unPlayMedia(String peerId) {
        return getOnlineManager().unPlayMedia(peerId);
    }

    public int unPlayScreen(String peerId) {
        return getOnlineManager().unPlayScreen(peerId);
    }

    public int unPlayVideo(String peerId) {
        return getOnlineManager().unPlayVideo(peerId);
    }

    public int unPublishAudio() {
        return getOnlineManager().unPublishAudio();
    }

    public int unPublishVideo() {
        return getOnlineManager().unPublishVideo();
    }

    public int useLoudSpeaker(boolean enable) {
        return getOnlineManager().useLoudSpeaker(enable);
    }

    /**
     * Map-based overload next to the single key/value changeUserProperty; both reach the online
     * SDK.
     */
    public int changeUserProperty(String peerId, String id, HashMap<String, Object> data) {
        return getOnlineManager().changeUserProperty(peerId, id, data);
    }

    /**
     * Two-argument form that also passes reserved through to the SDK.
     */
    public int evictUser(String userId, int reserved) {
        return getOnlineManager().evictUser(userId, reserved);
    }

    /**
     * Shares a name with playMedia(id, rendererID) but takes only a flag, forwarded to the SDK's
     * one-argument playMedia.
     */
    public void playMedia(boolean isPlay) {
        getOnlineManager().playMedia(isPlay);
    }

    /**
     * Stream-specific overload that adds streamId; unPlayVideo(id, streamId) is its counterpart.
     */
    public int playVideo(String id, Object rendererID, RendererCommon.ScalingType scalingType, String streamId) {
        return getOnlineManager().playVideo(id, rendererID, scalingType, streamId);
    }

    public int pubMsg(String name, String id, String ts, Object data, boolean save, String extension, String associatedMsgID, HashMap<String, Object> keyValues) {
        return getOnlineManager().pubMsg(name, id, ts, data, save, extension, associatedMsgID, keyValues);
    }

    public int setVideoProfile(VideoProfile videoProfile) {
        return getOnlineManager().setVideoProfile(videoProfile);
    }

    /**
     * Plays from an asset descriptor rather than a file path.
     */
    public int startPlayAudioFile(AssetFileDescriptor fileDesc, boolean isRepeat, Progress progress) {
        return getOnlineManager().startPlayAudioFile(fileDesc, isRepeat, progress);
    }

    public int unPlayVideo(String id, String streamId) {
        return getOnlineManager().unPlayVideo(id, streamId);
    }

    public int pubMsg(String name, String id, String ts, Object data, boolean save, long expires) {
        return getOnlineManager().pubMsg(name, id, ts, data, save, expires);
    }

    /**
     * Resource-id form of startPlayAudioFile.
     */
    public int startPlayAudioFile(int resID, boolean isRepeat, Progress progress) {
        return getOnlineManager().startPlayAudioFile(resID, isRepeat, progress);
    }

    public int pubMsg(String name, String id, String ts, Object data, boolean save, long expires, long associatedMsgID) {
        return getOnlineManager().pubMsg(name, id, ts, data, save, expires, associatedMsgID);
    }
}
