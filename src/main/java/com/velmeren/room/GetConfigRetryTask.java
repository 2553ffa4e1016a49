/*
 * Calls step2GetConfig again with the host, port, speed-test flag, restrict value and handler kept
 * in the failed request's callback.
 */
package com.velmeren.room;

class GetConfigRetryTask implements Runnable {
    final GetConfigErrorTask owner;

    GetConfigRetryTask(GetConfigErrorTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        GetConfigCallback callback = owner.outer;
        callback.manager.step2GetConfig(callback.host, callback.port, callback.isTestSpeed, callback.restrict, callback.onComplete);
    }
}
