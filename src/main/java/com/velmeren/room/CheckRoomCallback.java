/*
 * Receives the result of the asynchronous check-room HTTP request and hands it to the UI thread. A
 * success goes to CheckRoomSuccessTask and an error to CheckRoomErrorTask, which may retry. The
 * fields keep the original request arguments so that a retry can repeat the same call.
 */
package com.velmeren.room;

import com.velmeren.utils.AsyncHttpURLConnection;

import java.util.Map;

class CheckRoomCallback implements AsyncHttpURLConnection.AsyncHttpEvents {
    final TKRoomManagerImpl manager;
    final String host;
    final int port;
    final Map params;
    final TKRoomManagerImpl.ClassRoomManagerAsyncHandler onComplete;

    CheckRoomCallback(TKRoomManagerImpl manager, String host, int port, Map params, TKRoomManagerImpl.ClassRoomManagerAsyncHandler onComplete) {
        this.manager = manager;
        this.host = host;
        this.port = port;
        this.params = params;
        this.onComplete = onComplete;
    }

    @Override
    public void onHttpComplete(final String response) {
        // A reply ends any retry sequence, so the backoff counter starts again from zero at the
        // next failure.
        manager.checkRoomDelay = 0;
        // After the user has left the room, the reply is dropped and the manager status is set
        // back to 0 instead of being parsed.
        if (manager.isLeaveRoom) {
            manager._status = 0;
            return;
        }
        TKRoomManagerImpl.RunOnUIThread(new CheckRoomSuccessTask(this, response));
    }

    @Override
    public void onHttpError(final String errorMessage) {
        TKRoomManagerImpl.RunOnUIThread(new CheckRoomErrorTask(this, errorMessage));
    }
}
