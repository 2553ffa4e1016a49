// Plain stand-in for the vendor classroom room SDK (com.velmeren.room, not served); it is not the SDK.
// The playback events OfflineRoomManager relays.
package com.velmeren.room;

public interface TKPlayBackManagerObserver {
    void onPlayBackClearAll();

    void onPlayBackDuration(long startTime, long endTime);

    void onPlayBackEnd();

    void onPlayBackRoomJson(int code, String json);

    void onPlayBackUpdateTime(long time);
}
