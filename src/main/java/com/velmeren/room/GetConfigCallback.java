/*
 * Receives the result of the asynchronous get-config HTTP request. A success is parsed on the UI
 * thread by GetConfigSuccessTask unless the user has left, and an error goes to GetConfigErrorTask
 * for a retry or a give-up. The fields hold the original step2GetConfig arguments for that retry.
 */
package com.velmeren.room;

import com.velmeren.utils.AsyncHttpURLConnection;

class GetConfigCallback implements AsyncHttpURLConnection.AsyncHttpEvents {
    final TKRoomManagerImpl manager;
    final String host;
    final int port;
    final boolean isTestSpeed;
    final int restrict;
    final TKRoomManagerImpl.ClassRoomManagerAsyncHandler onComplete;

    GetConfigCallback(TKRoomManagerImpl manager, String host, int port, boolean isTestSpeed, int restrict, TKRoomManagerImpl.ClassRoomManagerAsyncHandler onComplete) {
        this.manager = manager;
        this.host = host;
        this.port = port;
        this.isTestSpeed = isTestSpeed;
        this.restrict = restrict;
        this.onComplete = onComplete;
    }

    @Override
    public void onHttpComplete(final String response) {
        // A reply clears the backoff counter; unlike check-room, leaving the room only drops the
        // reply and does not touch the status.
        manager.getConfigDelay = 0;
        if (!manager.isLeaveRoom) {
            TKRoomManagerImpl.RunOnUIThread(new GetConfigSuccessTask(this, response));
        }
    }

    @Override
    public void onHttpError(final String errorMessage) {
        // Errors are forwarded even after the user has left; GetConfigErrorTask checks isLeaveRoom
        // itself.
        TKRoomManagerImpl.RunOnUIThread(new GetConfigErrorTask(this, errorMessage));
    }
}
