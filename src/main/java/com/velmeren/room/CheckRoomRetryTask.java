/*
 * Calls step1Checkroom again with the host, port, params and handler captured by the failed
 * request's callback, so each retry starts a fresh request.
 */
package com.velmeren.room;

class CheckRoomRetryTask implements Runnable {
    final CheckRoomErrorTask owner;

    CheckRoomRetryTask(CheckRoomErrorTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CheckRoomCallback callback = owner.outer;
        callback.manager.step1Checkroom(callback.host, callback.port, callback.params, callback.onComplete);
    }
}
