package com.zalnotra.launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talmeno.manage.ServiceRoom;
import com.velmeren.room.RoomUser;
import com.velmeren.room.TKRoomManagerObserver;
import com.zalnotra.listener.ClassEventListener;
import com.zalnotra.listener.ClassStateListener;
import com.zalnotra.room.LayoutConfig;
import com.zalnotra.room.LoginConfig;
import com.zalnotra.ui.OneToManyLeftRightActivity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry to the classroom: takes the room (a query "host=..&serial=..&path=.." or the live map),
 * tells the room who enters (LoginConfig.loginParams), joins it through ServiceRoom and opens the
 * classroom screen. The screen that asked for the entry gets the result codes (ClassStateListener)
 * and the classroom's events (ClassEventListener).
 */
public class ClassLauncher implements TKRoomManagerObserver {

    private static final ClassLauncher instance = new ClassLauncher();

    /** Host of the live classrooms. */
    public static String liveHost = "global.talk-cloud.net";

    /** Room message that marks the class as begun while it stands, and as closed when it is deleted. */
    private static final String CLASS_BEGIN = "ClassBegin";

    private ClassStateListener stateListener;
    private ClassEventListener eventListener;
    /** The room of the last entry: the query's parameters, the extra data and whether it is live. */
    private final HashMap<String, Object> roomParams = new HashMap<>();
    private HashMap<String, Object> extraData;
    private boolean live;
    private Activity activity;
    private String topBarTitle;
    private String materialId;
    private boolean offlineOn;
    private boolean joined;

    private ClassLauncher() {
    }

    public static ClassLauncher getInstance() {
        return instance;
    }

    public void setStateListener(ClassStateListener listener) {
        stateListener = listener;
    }

    /**
     * The screen gets both the entry result and the classroom events.
     */
    public <T extends ClassStateListener & ClassEventListener> void attach(T listener) {
        stateListener = listener;
        eventListener = listener;
    }

    /**
     * Takes a classroom entry: the room's query ("host=..&serial=..&path=.."), the extra data that the room
     * is told about the user, and whether it is a live class (else a replay).
     */
    public void enterRoom(Activity activity, String query, HashMap<String, Object> extra, boolean live) {
        topBarTitle = null;
        materialId = null;
        offlineOn = false;
        enter(activity, query, extra, live);
    }

    private void enter(Activity activity, String query, HashMap<String, Object> extra, boolean live) {
        roomParams.clear();
        Uri uri = Uri.parse("room://?" + query);
        for (String key : uri.getQueryParameterNames()) {
            roomParams.put(key, uri.getQueryParameter(key));
        }
        Object path = roomParams.get("path");
        if (path != null && !String.valueOf(path).startsWith("http")) {
            roomParams.put("path", "http://" + path);
        }
        if (!roomParams.containsKey("port")) {
            roomParams.put("port", "80");
        }
        extraData = extra;
        this.live = live;
        // a live class entered before it begins shows the tip when it begins
        LayoutConfig.showClassStartedTip = live;
        this.activity = activity;

        LoginConfig.loginParams = extra != null ? extra : new HashMap<>();
        Object userId = extra != null && extra.get("userId") != null ? extra.get("userId") : roomParams.get("userid");
        LoginConfig.userId = userId == null ? null : String.valueOf(userId);
        LoginConfig.role = toInt(extra != null && extra.get("role") != null ? extra.get("role") : roomParams.get("userrole"), 2);

        join();
    }

    /**
     * Live class: the room is given as a map (host, port, serial, nickname, userrole, password,
     * clientType, userid) whose "extradata" entry is the extra data.
     */
    @SuppressWarnings("unchecked")
    public void startLiveRoom(Activity activity, HashMap<String, Object> params, boolean live) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if ("extradata".equals(e.getKey())) continue;
            if (query.length() > 0) query.append('&');
            query.append(e.getKey()).append('=').append(Uri.encode(String.valueOf(e.getValue())));
        }
        enterRoom(activity, query.toString(), (HashMap<String, Object>) params.get("extradata"), live);
    }

    /**
     * Replay of a recorded class.
     */
    public void startReplay(Activity activity, String query, HashMap<String, Object> extra, boolean live) {
        enterRoom(activity, query, extra, live);
    }

    /**
     * AI class: a replay that the classroom screen shows under topBarTitle, for the given material,
     * from the offline package when offlineOn.
     */
    public void startAiPlayback(Activity activity, String query, HashMap<String, Object> extra, boolean live,
                                String topBarTitle, String materialId, boolean offlineOn) {
        this.topBarTitle = topBarTitle;
        this.materialId = materialId;
        this.offlineOn = offlineOn;
        enter(activity, query, extra, live);
    }

    /**
     * Joins the room of the entry: a replay (a query with a path) joins the playback room (type 3); the
     * offline AI class is played by the classroom screen from the lesson's package.
     */
    private void join() {
        ServiceRoom room = ServiceRoom.getInstance();
        if (joined) {
            room.leaveRoom();
            joined = false;
        }
        HashMap<String, Object> keyValues = new HashMap<>(roomParams);
        room.initRoom(offlineOn, activity, keyValues);
        if (offlineOn) {
            joined = true;
            report(0);
            openClassroom();
            return;
        }
        room.registerRoomObserver(this);
        boolean playback = roomParams.containsKey("path");
        Map<String, Object> roomProperties = new HashMap<>();
        for (String key : new String[]{"password", "clientType", "path", "serial"}) {
            if (roomParams.containsKey(key)) roomProperties.put(key, roomParams.get(key));
        }
        Map<String, Object> userProperties = new HashMap<>();
        if (roomParams.get("nickname") != null) userProperties.put("nickname", roomParams.get("nickname"));
        userProperties.put("role", LoginConfig.role);
        String server = playback ? (String) roomParams.get("path") : roomParams.get("host") + ":" + roomParams.get("port");
        int code = room.joinRoom((String) roomParams.get("serial"), playback ? 3 : 0, server, roomProperties, userProperties);
        if (code != 0) {
            report(code);
        }
    }

    private void openClassroom() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, OneToManyLeftRightActivity.class);
        intent.putExtra("live", live);
        intent.putExtra("title", topBarTitle);
        intent.putExtra("materialId", materialId);
        intent.putExtra("offline", offlineOn);
        activity.startActivity(intent);
    }

    private void report(int code) {
        if (stateListener != null) {
            stateListener.onStateChanged(code);
        }
    }

    /**
     * Lets go of what an earlier classroom entry left behind: the room still joined and the screens
     * it reported to.
     */
    public void releaseResources(Activity activity) {
        if (joined) {
            ServiceRoom.getInstance().leaveRoom();
            joined = false;
        }
        this.activity = null;
        stateListener = null;
        eventListener = null;
    }

    /** The classroom screen leaves the room when it closes. */
    public void leaveRoom() {
        if (joined) {
            ServiceRoom.getInstance().leaveRoom();
            joined = false;
        }
    }

    private static int toInt(Object value, int fallback) {
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ------------------------------------------------ room events for the entry

    @Override
    public void onRoomJoined() {
        if (joined) {
            return;
        }
        joined = true;
        report(0);
        openClassroom();
    }

    @Override
    public void onConnectionLost() {
    }

    @Override
    public void onKickedout(int reason) {
        joined = false;
        if (eventListener != null) {
            eventListener.onKickedOut(reason);
        }
    }

    @Override
    public void onInfo(int code, String msg) {
    }

    @Override
    public void onUserJoined(RoomUser user, boolean inList) {
    }

    @Override
    public void onUserLeft(RoomUser user) {
    }

    @Override
    public void onUserPropertyChanged(RoomUser user, Map<String, Object> changedProperties, String fromId) {
    }

    @Override
    public void onRemotePubMsg(String id, String name, long ts, Object data, boolean inList, String fromID,
                               String associatedMsgID, String associatedUserID, JSONObject signJson) {
        if (!CLASS_BEGIN.equals(name)) {
            return;
        }
        if (inList) {
            // the class had begun before the entry
            LayoutConfig.showClassStartedTip = false;
        }
        if (eventListener != null) {
            eventListener.onClassStarted();
        }
    }

    @Override
    public void onRemoteDelMsg(String id, String name, long ts, Object data, boolean inList, String fromID,
                               String associatedMsgID, String associatedUserID, JSONObject signJson) {
        if (CLASS_BEGIN.equals(name) && eventListener != null) {
            eventListener.onClassClosed();
        }
    }

    @Override
    public void onShareMediaState(String peerId, int state, Map<String, Object> attributes) {
    }

    @Override
    public void onUpdateAttributeStream(String peerId, long position, boolean isPlay, Map<String, Object> attributes) {
    }
}
