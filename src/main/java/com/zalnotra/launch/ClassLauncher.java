package com.zalnotra.launch;

import android.app.Activity;
import android.net.Uri;

import com.zalnotra.listener.ClassEventListener;
import com.zalnotra.listener.ClassStateListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry to the classroom. Holds the screen that receives the entry result and the classroom
 * events.
 */
public class ClassLauncher {

    private static final ClassLauncher instance = new ClassLauncher();

    /** Host of the live classrooms. */
    public static String liveHost = "global.talk-cloud.net";

    private ClassStateListener stateListener;
    private ClassEventListener eventListener;
    /** The room of the last entry: the query's parameters, the extra data and whether it is live. */
    private final HashMap<String, Object> roomParams = new HashMap<>();
    private HashMap<String, Object> extraData;
    private boolean live;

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
     * is told about the user, and whether it is a live class (else a replay). The classroom screen that
     * joins the room comes with the classroom.
     */
    public void enterRoom(Activity activity, String query, HashMap<String, Object> extra, boolean live) {
        roomParams.clear();
        Uri uri = Uri.parse("room://?" + query);
        for (String key : uri.getQueryParameterNames()) {
            roomParams.put(key, uri.getQueryParameter(key));
        }
        extraData = extra;
        this.live = live;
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
        enterRoom(activity, query, extra, live);
    }

    /**
     * Lets go of what an earlier classroom entry left behind: the screens it reported to.
     */
    public void releaseResources(Activity activity) {
        stateListener = null;
        eventListener = null;
    }
}
