/*
 * Application class that starts third-party SDKs in initSdks: X5 web core, event tracking, screen
 * scaling and skins. attachBaseContext and onCreate are each bracketed by NBS begin/end calls
 * around the superclass work. The X5 callback only logs whether view initialisation finished.
 * getInstance casts the BaseApplication singleton, so it assumes the running application is this
 * class.
 */
package com.zenvomex.rooclass;

import android.content.Context;
import android.util.Log;

import com.zenvomex.corelib.BaseApplication;
import com.zenvomex.rooclass.sdk.EventTracker;
import com.zenvomex.rooclass.sdk.SdkInitializer;
import com.talmeno.tools.ScreenScale;
import com.talmeno.utils.TKLog;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.smtt.sdk.QbSdk;

import skin.support.SkinCompatManager;

@NBSInstrumented
public class RooApplication extends BaseApplication {

    @Override
    protected void initSdks() {
        /**
         * 腾讯X5内核初始化
         */
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Log.e("Application", "onViewInitFinished: " + b);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };

        SdkInitializer.init();

        EventTracker.init(application);
        // TKLog output is turned off for the whole app.
        TKLog.enableLog(false);
        QbSdk.initX5Environment(getApplicationContext(), cb);
        // The X5 core download is also allowed without Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);

        ScreenScale.init(this);

        SkinCompatManager.withoutActivity(this).loadSkin();
        // Skin loading starts first, then skinning of all activities is switched off.
        SkinCompatManager.getInstance().setSkinAllActivityEnable(false);
    }


    public static RooApplication getInstance() {
        return (RooApplication) BaseApplication.getAppInstance();
    }

    @Override
    protected void attachBaseContext(Context base) {
        NBSAppInstrumentation.attachBaseContextBeginIns(base);
        super.attachBaseContext(base);
        NBSAppInstrumentation.attachBaseContextEndIns();
    }

    @Override
    public void onCreate() {
        NBSAppInstrumentation.applicationCreateBeginIns();
        super.onCreate();
        NBSAppInstrumentation.applicationCreateEndIns();
    }

}
