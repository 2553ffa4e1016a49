package com.zalnotra.launch;

import android.app.Activity;
import android.net.Uri;

import com.zalnotra.listener.ClassEventListener;
import com.zalnotra.listener.ClassStateListener;

import java.util.HashMap;

/**
 * Entry to the classroom. Holds the screen that receives the entry result and the classroom
 * events.
 */
public class ClassLauncher {

    private static final ClassLauncher instance = new ClassLauncher();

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
     * Lets go of what an earlier classroom entry left behind: the screens it reported to.
     */
    public void releaseResources(Activity activity) {
        stateListener = null;
        eventListener = null;
    }
}
