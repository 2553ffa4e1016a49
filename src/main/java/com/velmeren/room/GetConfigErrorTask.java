/*
 * Logs a get-config failure on the UI thread. Unless the user has left, it reports code 11 once
 * getConfigDelay reaches tk_max_reconnect_count; otherwise it schedules a GetConfigRetryTask with
 * a delay one second longer than the last one.
 */
package com.velmeren.room;

import lib.log.core.Logger;

class GetConfigErrorTask implements Runnable {
    final GetConfigCallback outer;
    final String errorMessage;

    GetConfigErrorTask(GetConfigCallback outer, String errorMessage) {
        this.outer = outer;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        // Index 2 of the stack trace is the frame that called run, whose line number is logged.
        Logger.log("step2GetConfig errormsg = " + errorMessage, TKRoomManagerImpl.TAG, Thread.currentThread().getStackTrace()[2].getLineNumber());
        if (!outer.manager.isLeaveRoom) {
            // Retry with a growing delay until the reconnect limit is reached; -1 means no limit.
            if (outer.manager.getConfigDelay >= TKRoomManagerImpl.tk_max_reconnect_count && TKRoomManagerImpl.tk_max_reconnect_count != -1) {
                outer.onComplete.onComplete(11, errorMessage);
                // Cancelling the stored runnable stops a queued retry after code 11 is reported,
                // and the counter is reset for a later attempt.
                outer.manager.getConfigHandler.removeCallbacks(outer.manager.getConfigRunnable);
                outer.manager.getConfigDelay = 0;
                return;
            }

            // Example: with a limit of 2, retries wait 1 s and then 2 s, and the third failure
            // gives up.
            ++outer.manager.getConfigDelay;
            outer.manager.getConfigHandler.postDelayed(outer.manager.getConfigRunnable = new GetConfigRetryTask(this), outer.manager.getConfigDelay * 1000);
        }

    }
}
