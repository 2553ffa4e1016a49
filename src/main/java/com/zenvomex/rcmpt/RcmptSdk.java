/*
 * Boots the SDK in a fixed order: init stores the app settings in AppConfig, starts the two
 * analytics helpers, forwards user-id changes to them, configures LogUtils and finally initializes
 * ARouter. It has to run before any code reads AppConfig or routes through ARouter.
 */
package com.zenvomex.rcmpt;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvomex.corelib.util.LogUtils;
import com.zenvomex.rcmpt.analytics.NbsAgentHelper;
import com.zenvomex.rcmpt.analytics.SensorsAnalytics;
import com.zenvomex.rcmpt.base.UserSession;

/**
 * Description: rcmpt sdk 入口
 */
public class RcmptSdk {
    private static RcmptSdk instance;

    private RcmptSdk() {
    }

    public static RcmptSdk getInstance() {
        if (instance == null) instance = new RcmptSdk();
        return instance;
    }

    public void init(Application application, boolean debug, String appVersion, String channel, String deviceId) {

        // 与业务相关的配置
        AppConfig.debugMode = debug;
        AppConfig.appVersion = appVersion;
        AppConfig.channel = channel;

        NbsAgentHelper.start();
        SensorsAnalytics.init(application);

        // Registered before any UserSession getter runs, so a uid that getUid later loads from
        // disk also reaches both analytics helpers; the other three events are ignored.
        UserSession.setListener(new UserSession.SessionListener() {
            @Override
            public void onTokenChanged(String newToken) {
            }

            @Override
            public void onUidChanged(String newUid) {
                NbsAgentHelper.setUserId(newUid);
                SensorsAnalytics.login(newUid);
            }

            @Override
            public void onUserNameChanged(String newName) {
            }

            @Override
            public void onStudentNameChanged(String newName) {
            }
        });
        LogUtils.setTag("RooClassai");
        // Level 5 in debug builds, 1 otherwise.
        LogUtils.setLevel(debug ? 5 : 1);

        // Logging and debug mode are switched on before ARouter.init so that they apply to that
        // initialization.
        if (AppConfig.debugMode) {
            ARouter.openLog();     // 打印日志
            ARouter.openDebug();   // 开启调试模式
        }
        ARouter.init(application);
    }
}
