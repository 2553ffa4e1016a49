/*
 * Runs on the Timer's own thread every two seconds. While isFirstArrive is false it tests every
 * newcourseaddr entry again against the signaling host, and it cancels its own timer the first
 * time it finds the flag true.
 */
package com.velmeren.room;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

class SpeedTestTask extends TimerTask {
    final GetConfigSuccessTask owner;
    final JSONArray news;
    final String sighost;
    final Timer speedTimer;

    SpeedTestTask(GetConfigSuccessTask owner, JSONArray news, String signalhost, Timer timer) {
        this.owner = owner;
        this.news = news;
        this.sighost = signalhost;
        this.speedTimer = timer;
    }

    @Override
    public void run() {
        if (!this.owner.outer.manager.isFirstArrive) {
            // Every entry is tested on each tick, as in the first round in GetConfigSuccessTask.
            for (int i = 0; i < this.news.length(); i++) {
                JSONObject news1 = this.news.optJSONObject(i);
                this.owner.outer.manager.testSpeed(this.sighost, news1, this.owner.outer.onComplete);
            }
        } else {
            // Cancelling stops later ticks; the current run simply returns.
            this.speedTimer.cancel();
        }
    }
}
