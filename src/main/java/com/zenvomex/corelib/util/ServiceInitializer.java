package com.zenvomex.corelib.util;

import android.app.Application;

/**
 * Last step of the application's start: the application hears its own activities' lifecycle
 * (BaseApplication flushes the log when an activity stops).
 */
public class ServiceInitializer {

    public static void init(Application application) {
        if (application instanceof Application.ActivityLifecycleCallbacks) {
            application.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) application);
        }
    }
}
