/*
 * Sets up the application process. attachBaseContext installs MultiDex and onCreate runs the base
 * start-up, each inside paired NBSAppInstrumentation begin/end calls. onMainProcessCreate
 * initialises the shared RcmptSdk, the X5 web core through QbSdk, screen scaling, skin loading, a
 * per-launch log directory and the blankj Utils library. The activity lifecycle callbacks are
 * empty.
 */
package com.zenvomex.rooclassai;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import app.build.channel.util.ChannelUtils;

import com.zenvomex.corelib.BaseApplication;
import com.zenvomex.corelib.util.EnvConfig;
import com.zenvomex.rcmpt.AppConfig;
import com.zenvomex.rcmpt.RcmptSdk;
import com.blankj.utilcode.util.Utils;
import com.talmeno.tools.ScreenScale;
import com.talmeno.utils.TKLog;
import com.zalnotra.tools.log.LogPathUtils;
import com.zalnotra.tools.log.LogWriter;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.smtt.sdk.QbSdk;

import java.util.Date;

import skin.support.SkinCompatManager;

@NBSInstrumented
public class RooApplication extends BaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        // The begin call comes before super and the end call after MultiDex, so the timing window
        // covers the whole context attach.
        NBSAppInstrumentation.attachBaseContextBeginIns(base);
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, or classes in secondary dex files
        // cannot be loaded later in start-up.
        MultiDex.install(base);// 解决65535问题

        NBSAppInstrumentation.attachBaseContextEndIns();
    }

    @Override
    public void onCreate() {
        NBSAppInstrumentation.applicationCreateBeginIns();
        super.onCreate();

        NBSAppInstrumentation.applicationCreateEndIns();
    }

    /**
     * Order matters here: RcmptSdk is initialised first, and only then is the X5 core started and
     * is AppConfig.debugMode read for TKLog.
     */
    @Override
    protected void onMainProcessCreate() {
        // region ==================== 公共 SDK 库初始化 ====================

        RcmptSdk.getInstance().init(this, EnvConfig.envMode == 0, "2.2.9", ChannelUtils.getChannel(this), "rooclass");

        // endregion

        // region ==================== 课堂 SDK 初始化 ====================

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Log.e("Application", "onViewInitFinished: " + b);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };

        TKLog.enableLog(AppConfig.debugMode);
        // X5 initialisation is asynchronous; its only visible result is the onViewInitFinished
        // flag written to Logcat by cb.
        QbSdk.initX5Environment(getApplicationContext(), cb);
        // Lets QbSdk download its core over a non-Wi-Fi connection as well.
        QbSdk.setDownloadWithoutWifi(true);
        ScreenScale.init(this);
        SkinCompatManager.withoutActivity(this).loadSkin();
        // Skin loading runs once without an activity, and this turns off automatic skinning of
        // every activity afterwards.
        SkinCompatManager.getInstance().setSkinAllActivityEnable(false);

        // endregion

        // 初始化日志缓存
        initLogCache();

        Utils.init(this);
    }

    // region ==================== ActivityLifecycleCallbacks ====================

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    // endregion

    // region ==================== private method ====================

    // 在缓存中创建日志文件，并关联到日志模块
    private void initLogCache() {
        // Taking milliseconds modulo seconds leaves only the millisecond part; for example 5000123
        // % 5000 = 123, so the suffix becomes "-123".
        String timeId = "-" + new Date().getTime() % (new Date().getTime() / 1000);
        String logCacheDir = LogPathUtils.getCacheDir(this) + timeId;
        String sealedLogCacheDir = LogPathUtils.getSealedDir() + timeId;

        // The cache and sealed directories share the same suffix, so one launch's files can be
        // matched across both; 10 * 1024 * 1024L passes 10,485,760 bytes as the size argument.
        LogWriter.getInstance().init(logCacheDir, sealedLogCacheDir, null, null, 10 * 1024 * 1024L, this);
    }

    // endregion
}
