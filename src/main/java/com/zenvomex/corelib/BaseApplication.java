/*
 * Application base that publishes itself as a static instance, loads environment config and
 * preferences, then calls onMainProcessCreate or onSubProcessCreate depending on whether the
 * process name equals the package name. It keeps the list of open activities that CoreBaseActivity
 * adds to and removes from. It also swaps Typeface.MONOSPACE for an asset font by reflection and
 * flushes LogManager when an activity stops.
 */
package com.zenvomex.corelib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.NonNull;

import app.logupload.LogManager;

import com.zenvomex.corelib.util.AppInfo;
import com.zenvomex.corelib.util.EnvConfig;
import com.zenvomex.corelib.util.PrefsUtils;
import com.zenvomex.corelib.util.ServiceInitializer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    public static BaseApplication instance;
    /**
     * Created in onCreate; add and remove are package-private so the base activity in this package
     * can maintain it.
     */
    private List<Activity> activities;
    String fontPath = "fonts/fzy4jw.ttf";

    void addActivity(Activity activity) {
        activities.add(activity);
    }

    void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        LogManager.getInstance().flush();
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    protected abstract void onMainProcessCreate();

    @Override
    public void onCreate() {

        super.onCreate();
        // Assigned first so getInstance already works inside the process hooks below.
        instance = this;
        EnvConfig.loadEnv(this);
        activities = new ArrayList<>();
        PrefsUtils.init(this);
        // 获取当前应用的pid
        int pid = android.os.Process.myPid();
        // 获取当前应用的进程名
        String processName = AppInfo.getProcessName(this, pid);
        // 如果当前进程名称和包名一致，说明是主进程就进行逻辑初始化
        if (processName != null) {
            // A null process name runs neither hook.
            if (processName.equals(getPackageName())) {
                onMainProcessCreate();
            } else {
                onSubProcessCreate(processName);
            }
        }
        // Runs after the process hook, in every process.
        setMonospaceFont(getApplicationContext(), fontPath);
        ServiceInitializer.init(this);
    }

    public static BaseApplication getInstance() {

        return instance;
    }

    /**
     * 修改app的全局默认字体
     *
     * @param c        Context
     * @param fontPath assets下的字体包路径 * like   assets/fonts/font_modify_global.ttf
     */
    public void setMonospaceFont(Context c, String fontPath) {
        // createFromAsset reads the path relative to the assets folder.
        final Typeface tf = Typeface.createFromAsset(c.getAssets(), fontPath);
        setTypefaceField("MONOSPACE", tf);
    }

    /**
     * 设置全局字体核心方法
     *
     * @param fontType     字体类型
     * @param customTypeFace 字体信息
     */
    private void setTypefaceField(String fontType, Object customTypeFace) {
        try {
            // fontType names a static field of Typeface, so set takes a null target; a missing
            // field or an access failure is only printed, and the default font stays.
            final Field field = Typeface.class.getDeclaredField(fontType);
            field.setAccessible(true);
            field.set(null, customTypeFace);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    protected void onSubProcessCreate(String processName) {

    }
}
