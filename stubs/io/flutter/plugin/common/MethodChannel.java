// Plain stand-in for the Flutter engine embedding (io.flutter, not served); it is not Flutter and runs no
// Dart. In place of the Dart playback module the channel plays the lesson it is given: joinPlayBackRoom's
// "roomJson" (the material: its users, their names and video segments, "start"/"duration" in ms) gives
// the room (onRoomConnected, onUserJoin per user with its name, onPlayBackDuration to the segments' end,
// onRoomJoin); resumePlayBack sends the time once a second (onPlayBackUpdateTime) up to onPlayBackEnd,
// pausePlayback stops it, seekPlayback clears and moves it, leaveRoom ends it. getPlayBackRoomJson answers
// with the text of the local file its jsonUrl names, or onError when it cannot be read. Answers come on the
// main thread.
package io.flutter.plugin.common;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MethodChannel {
    private static final long TICK = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MethodCallHandler callHandler;
    private long endTime;
    private long time;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            time = Math.min(time + TICK, endTime);
            send("onPlayBackUpdateTime", "time", time);
            if (time >= endTime) {
                send("onPlayBackEnd");
            } else {
                handler.postDelayed(this, TICK);
            }
        }
    };

    public MethodChannel(DartExecutor messenger, String name) {
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.callHandler = handler;
    }

    public void invokeMethod(String method, Object arguments) {
        Map<?, ?> args = arguments instanceof Map ? (Map<?, ?>) arguments : new HashMap<>();
        handler.post(() -> answer(method, args));
    }

    private void answer(String method, Map<?, ?> args) {
        switch (method) {
            case "init":
            case "leaveRoom":
                handler.removeCallbacks(tick);
                endTime = 0;
                break;
            case "getPlayBackRoomJson":
                try {
                    String url = String.valueOf(args.get("jsonUrl"));
                    String path = url.startsWith("file:") ? Uri.parse(url).getPath() : url;
                    send("onPlayBackRoomJson", "code", 0, "json",
                            new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    send("onError", "code", -1, "errMsg", String.valueOf(e.getMessage()));
                }
                break;
            case "joinPlayBackRoom":
                join(args);
                break;
            case "resumePlayBack":
                handler.removeCallbacks(tick);
                if (time < endTime) handler.postDelayed(tick, TICK);
                break;
            case "pausePlayback":
                handler.removeCallbacks(tick);
                break;
            case "seekPlayback":
                time = Math.max(0, Math.min(((Number) args.get("positionTime")).longValue(), endTime));
                send("onPlayBackClearAll");
                send("onPlayBackUpdateTime", "time", time);
                break;
            default:
                break;
        }
    }

    private void join(Map<?, ?> args) {
        try {
            JSONArray users = new JSONObject(String.valueOf(args.get("roomJson"))).getJSONArray("list");
            ArrayList<Object> userList = new ArrayList<>();
            long end = 0;
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                HashMap<String, Object> roomUser = new HashMap<>();
                roomUser.put("peerId", user.getString("userId"));
                roomUser.put("role", user.getInt("role"));
                roomUser.put("nickname", user.optString("nickName"));
                roomUser.put("publishstate", 3); // its recording has both sound and picture
                userList.add(roomUser);
                JSONArray files = user.getJSONArray("list");
                for (int j = 0; j < files.length(); j++) {
                    JSONObject file = files.getJSONObject(j);
                    end = Math.max(end, file.getLong("start") + file.getLong("duration"));
                }
            }
            endTime = end;
            time = 0;
            send("onRoomConnected", "msglist", new ArrayList<>(), "userlist", userList,
                    "json", new JSONObject().put("roomInfo", new JSONObject().put("serial", args.get("serial"))).toString());
            for (Object user : userList) send("onUserJoin", "user", user, "inList", true, "signJson", "{}");
            send("onPlayBackDuration", "startTime", 0L, "endTime", endTime);
            send("onRoomJoin");
        } catch (Exception e) {
            send("onError", "code", -1, "errMsg", String.valueOf(e.getMessage()));
        }
    }

    /** Calls the native side as Dart would: the method and its arguments given as name, value pairs. */
    private void send(String method, Object... keyValues) {
        if (callHandler == null) return;
        HashMap<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) arguments.put((String) keyValues[i], keyValues[i + 1]);
        callHandler.onMethodCall(new MethodCall(method, arguments), new Result() {
        });
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The reply to a Dart call; the project never replies. */
    public interface Result {
    }
}
