/*
 * Parses the check-room reply on the UI thread. When result is 0 and the room has a serial, it
 * copies room and user settings into the manager and the shared myself record, sets roomId,
 * configures video, screen and audio, and starts log reporting. The handler is then called once
 * with the code: -1 for a room without serial or for a JSON parse error, otherwise the server's
 * code.
 */
package com.velmeren.room;

import lib.log.core.Logger;
import lib.log.core.report.LogReporter;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class CheckRoomSuccessTask implements Runnable {
    final CheckRoomCallback outer;
    final String response;

    CheckRoomSuccessTask(CheckRoomCallback outer, String response) {
        this.outer = outer;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject(response);
            int code = json.getInt("result");
            if (code == 0) {
                JSONObject room = json.getJSONObject("room");
                if (room.isNull("serial")) {
                    code = -1;
                } else {
                    TKRoomManagerImpl.roomProperties = room;
                    outer.manager.roomName = room.getString("roomname");
                    outer.manager.roomType = room.optInt("roomtype");
                    TKRoomManagerImpl.myself.role = json.optInt("roomrole");
                    // Roles below 2 may draw: role 1 gives canDraw true, role 2 gives false.
                    TKRoomManagerImpl.myself.canDraw = TKRoomManagerImpl.myself.role < 2;
                    TKRoomManagerImpl.myself.nickName = json.optString("nickname");
                    String thirdId = json.optString("thirdid");
                    // A usable thirdid (non-empty and not "0") becomes the peer id. Otherwise an
                    // existing peer id is kept, and only a null or empty one is replaced by a
                    // random UUID.
                    if (thirdId != null && !thirdId.isEmpty() && !thirdId.equals("0")) {
                        TKRoomManagerImpl.myself.peerId = thirdId;
                    } else if (TKRoomManagerImpl.myself.peerId == null || TKRoomManagerImpl.myself.peerId.isEmpty()) {
                        TKRoomManagerImpl.myself.peerId = UUID.randomUUID().toString();
                    }

                    // The reply's thirdid is rewritten to the chosen peer id before the reply is
                    // posted as notification 1002.
                    if (json.has("thirdid")) {
                        json.put("thirdid", TKRoomManagerImpl.myself.peerId);
                    }

                    if (TKRoomManagerImpl.tk_hasWhiteboard) {
                        TKNotificationCenter.getInstance().postNotificationName(1002, json);
                    }

                    // With a record file path, the room id gains a suffix: serial 123 and peer p
                    // give "123_p:playback".
                    if (TKRoomManagerImpl.recordFilePath != null && !TKRoomManagerImpl.recordFilePath.isEmpty()) {
                        outer.manager.roomId = room.getString("serial") + "_" + TKRoomManagerImpl.myself.peerId + ":playback";
                    } else {
                        outer.manager.roomId = room.getString("serial");
                    }

                    outer.manager.videoCodec = room.optInt("vcodec");
                    // Width and height are used only when both are nonzero; otherwise the video
                    // setup comes from room type, role and videotype.
                    if (room.optInt("videowidth") != 0 && room.optInt("videoheight") != 0) {
                        outer.manager.dealWithVideoConfig(room.optInt("videowidth"), room.optInt("videoheight"), room.optInt("videoframerate"));
                    } else {
                        outer.manager.dealWithVideoConfig(outer.manager.roomType, TKRoomManagerImpl.myself.role, room.optInt("videotype"), room.optInt("videoframerate"));
                    }
                    outer.manager.dealWithScreenConfig();
                    outer.manager.audioBitrate = room.optInt("audioBitrate");
                    // Log reporting is given roomId and peerId, so it starts only after both have
                    // their final values.
                    LogReporter.init(TKRoomManagerImpl.ApplicationContext, TKRoomManagerImpl.myself.peerId, outer.manager.roomId, TKRoomManagerImpl._host);
                    Logger.setReporter(LogReporter.getInstance());
                    LogReporter.getInstance().start();
                }
            }

            // When result is nonzero, the server's code is passed through unchanged.
            outer.onComplete.onComplete(code, null);
        } catch (JSONException e) {
            e.printStackTrace();
            outer.onComplete.onComplete(-1, null);
        }

    }
}
