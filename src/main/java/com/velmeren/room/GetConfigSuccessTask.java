/*
 * Handles a successful get-config reply on the UI thread. When the manager has a testIp,
 * configRoomUri is built from testIp and testPort and the result is reported to the handler.
 * Otherwise it stores the document server address and location data, fills backUpServerList and
 * serverList with signaling URLs, passes the first newcourseaddr entry to dealWithConfig, and
 * posts notification 1017 when a whiteboard is present. With speed testing on and more than one
 * entry, every entry is tested at once, and SpeedTestTask repeats the tests every two seconds
 * until isFirstArrive becomes true.
 */
package com.velmeren.room;

import android.text.TextUtils;

import lib.log.core.Logger;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GetConfigSuccessTask implements Runnable {
    final GetConfigCallback outer;
    final String response;

    GetConfigSuccessTask(GetConfigCallback outer, String response) {
        this.outer = outer;
        this.response = response;
    }

    @Override
    public void run() {
        android.util.Log.e("xiao", "afterGetConfig  ts = " + System.currentTimeMillis());
        Logger.log("step2GetConfig success", TKRoomManagerImpl.TAG, Thread.currentThread().getStackTrace()[2].getLineNumber());
        JSONObject config;
        JSONObject ip = null;

        try {
            // A parse failure reports -1 at once and leaves config null, so the later steps that
            // read config are skipped.
            config = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            outer.onComplete.onComplete(-1, null);
            config = null;
        }

        // resultCode stays -1 unless the test URI is built.
        int resultCode = -1;
        if (outer.manager.testIp != null) {
            // Example: host h and port 8443 give the getHttpOrHttps prefix followed by "h:8443".
            outer.manager.configRoomUri = outer.manager.getHttpOrHttps() +  outer.manager.testIp + ":" + outer.manager.testPort;
            if (outer.manager.configRoomUri != null) {
                resultCode = 0;
            }

            outer.onComplete.onComplete(resultCode, null);
        } else {
            // The signaling host passed to dealWithConfig and testSpeed is the host of the
            // get-config request itself.
            String signalHost = outer.host;
            if (config != null && config.has("ClassDocServerAddr")) {
                outer.manager.ClassDocServerAddr = config.optString("ClassDocServerAddr");
            }

            if (config != null && config.has("ipinfo")) {
                String ipInfo = config.optString("ipinfo");
                // Location fields are filled only when ipinfo is a non-empty JSON string.
                if (!TextUtils.isEmpty(ipInfo) && ipInfo != null) {
                    try {
                        ip = new JSONObject(ipInfo);

                        outer.manager.country = ip.optString("country");
                        outer.manager.region = ip.optString("area");
                        outer.manager.city = ip.optString("city");
                        outer.manager.isp = ip.optString("perators");
                        outer.manager.perators = ip.optString("perators");
                        // tk_area joins country, city and region with dots in that order, so X, Y
                        // and Z give "X.Y.Z"; tk_carrier holds the perators value.
                        TKRoomManagerImpl.myself.properties.put("tk_area", outer.manager.country + "." + outer.manager.city + "." + outer.manager.region);
                        TKRoomManagerImpl.myself.properties.put("tk_carrier", outer.manager.perators);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The server lists are built only when newcourseaddr is present; backcourseaddr
            // entries are added whenever that array is non-empty.
            if (config != null && config.has("newcourseaddr")) {
                JSONArray news = config.optJSONArray("newcourseaddr");
                JSONArray bkcours = config.optJSONArray("backcourseaddr");
                JSONObject news1;
                if (bkcours != null && bkcours.length() > 0) {
                    for (int i = 0; i < bkcours.length(); ++i) {
                        news1 = bkcours.optJSONObject(i);
                        String SignalAddr = news1.optString("signaladdr");
                        // Each URL uses the listed signal port plus one, so signalport 8889
                        // becomes ":8890".
                        int SignalPort = news1.optInt("signalport") + 1;
                        String configUri = outer.manager.getHttpOrHttps() +  SignalAddr + ":" + SignalPort;
                        // Entries are appended; nothing in this method clears entries added
                        // earlier.
                        outer.manager.backUpServerList.add(configUri);
                    }
                }

                // With two or more entries, every one is added to serverList; with fewer, the else
                // branch configures from entry 0 and leaves serverList unchanged.
                if (news != null && news.length() > 1) {
                    String signalAddr;
                    for (int i = 0; i < news.length(); ++i) {
                        news1 = news.optJSONObject(i);
                        signalAddr = news1.optString("signaladdr");
                        // The port is shifted by one here as well, as for the backup list.
                        int signalPort = news1.optInt("signalport") + 1;
                        String server_url = outer.manager.getHttpOrHttps() +  signalAddr + ":" + signalPort;
                        outer.manager.serverList.add(server_url);
                    }

                    if (outer.isTestSpeed) {
                        for (int i = 0; i < news.length(); ++i) {
                            news1 = news.optJSONObject(i);
                            outer.manager.testSpeed(signalHost, news1, outer.onComplete);
                        }

                        // Unless isFirstArrive is already true, entry 0 is configured now, the
                        // same as in the branch without speed testing.
                        if (!outer.manager.isFirstArrive) {
                            news1 = news.optJSONObject(0);
                            outer.manager.dealWithConfig(signalHost, news1, outer.onComplete);
                            if (TKRoomManagerImpl.tk_hasWhiteboard) {
                                TKNotificationCenter.getInstance().postNotificationName(1017, outer.manager.DocServerAddrBackupList, outer.manager.ClassDocServerAddr, outer.manager.ClassDocServerAddrBackup, TKRoomManagerImpl._host, outer.manager._port);
                            }
                        }

                        // The timer first fires after 2000 ms and then every 2000 ms; only
                        // SpeedTestTask cancels it.
                        Timer timer = new Timer();
                        timer.schedule(new SpeedTestTask(this, news, signalHost, timer), 2000L, 2000L);
                    } else {
                        // Without speed testing, entry 0 is the server that gets configured.
                        news1 = news.optJSONObject(0);
                        outer.manager.dealWithConfig(signalHost, news1, outer.onComplete);
                        if (TKRoomManagerImpl.tk_hasWhiteboard) {
                            TKNotificationCenter.getInstance().postNotificationName(1017, outer.manager.DocServerAddrBackupList, outer.manager.ClassDocServerAddr, outer.manager.ClassDocServerAddrBackup, TKRoomManagerImpl._host, outer.manager._port);
                        }
                    }
                } else {
                    JSONObject news2 = news.optJSONObject(0);
                    outer.manager.dealWithConfig(signalHost, news2, outer.onComplete);
                    if (TKRoomManagerImpl.tk_hasWhiteboard) {
                        TKNotificationCenter.getInstance().postNotificationName(1017, outer.manager.DocServerAddrBackupList, outer.manager.ClassDocServerAddr, outer.manager.ClassDocServerAddrBackup, TKRoomManagerImpl._host, outer.manager._port);
                    }
                }
            }

        }
    }
}
