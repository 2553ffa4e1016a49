/*
 * Stores and reads string values in one app-private SharedPreferences file, through a lazily
 * created singleton. The constructor gets its context from BaseApplication.getInstance, so the
 * file is opened once, on the first getInstance call.
 */
package com.zalnotra.tools.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvomex.corelib.BaseApplication;

public class PreferenceStore {

    public static PreferenceStore sInstance = null;

    public static PreferenceStore getInstance() {
        if (sInstance == null) {
            synchronized (PreferenceStore.class) {
                if (sInstance == null) {
                    sInstance = new PreferenceStore();
                }
            }
        }
        return sInstance;
    }

    private SharedPreferences preferences;

    private PreferenceStore() {
        Context context = BaseApplication.getInstance();
        preferences = context.getSharedPreferences("ZEGO_DEMO_PLAYGROUND", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply queues the disk write in the background, and getString sees the new value at once.
        editor.apply();
    }

    public String getString(String key, String defaultValue) {
        // Returns defaultValue when nothing has been stored under the key.
        return preferences.getString(key, defaultValue);
    }
}
