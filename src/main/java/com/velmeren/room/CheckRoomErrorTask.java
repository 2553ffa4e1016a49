/*
 * Runs on the UI thread after a failed check-room request and sets the manager status to 0. Once
 * the retry limit is reached it reports code 11 through the caller's handler; otherwise it
 * schedules a CheckRoomRetryTask on checkRoomHandler.
 */
package com.velmeren.room;

class CheckRoomErrorTask implements Runnable {
    final CheckRoomCallback outer;
    final String errorMessage;

    CheckRoomErrorTask(CheckRoomCallback outer, String errorMessage) {
        this.outer = outer;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        outer.manager._status = 0;
        if (!outer.manager.isLeaveRoom) {
            // Retry with a growing delay until the reconnect limit is reached; -1 means no limit.
            if (outer.manager.checkRoomDelay >= TKRoomManagerImpl.tk_max_reconnect_count && TKRoomManagerImpl.tk_max_reconnect_count != -1) {
                outer.onComplete.onComplete(11, errorMessage);
                // Removing the stored retry runnable keeps a queued retry from firing after the
                // give-up has been reported.
                outer.manager.checkRoomHandler.removeCallbacks(outer.manager.checkRoomRunnable);
                outer.manager.checkRoomDelay = 0;
                return;
            }

            // Example: with tk_max_reconnect_count 3, retries wait 1 s, 2 s and then 3 s, and the
            // fourth failure sees checkRoomDelay 3 and reports 11.
            ++outer.manager.checkRoomDelay;
            // The runnable is kept in checkRoomRunnable so that the give-up branch can cancel it.
            outer.manager.checkRoomHandler.postDelayed(outer.manager.checkRoomRunnable = new CheckRoomRetryTask(this), outer.manager.checkRoomDelay * 1000);
        }

    }
}
