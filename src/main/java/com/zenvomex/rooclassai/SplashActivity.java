package com.zenvomex.rooclassai;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.logupload.LogManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvomex.classtable.manager.EyeProtectionManager;
import com.zenvomex.corelib.BaseApplication;
import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.corelib.util.DeviceIdentity;
import com.zenvomex.corelib.util.EnvConfig;
import com.zenvomex.corelib.util.PrefsUtils;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.rcmpt.AppConfig;
import com.zenvomex.rcmpt.analytics.SensorsAnalytics;
import com.zenvomex.rcmpt.base.BaseActivity;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rooclass.R;
import com.talmeno.utils.FileUtils;
import com.talmeno.utils.TKRoomUtil;
import com.zalnotra.launch.ClassLauncher;
import com.zalnotra.listener.ClassStateListener;
import com.zalnotra.tools.OfflineCacheManager;
import com.zalnotra.tools.ClassRemindDownloader;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@NBSInstrumented
public class SplashActivity extends BaseActivity implements ClassStateListener{
    /**
     * Matches the result of the READ_PHONE_STATE request in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PHONE = 1001;
    /**
     * Keeps the permission check and navigation to the first onResume, so returning from the
     * permission dialog cannot start a second navigation.
     */
    private boolean phoneStateChecked = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    public void buildLayout(BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> builder) {
        // Shows the splash in fullscreen through the system-bar builder.
        builder.sb
                .enable()   // 启用
                .fullscreen() // 全屏
        ;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initLauncherView();

        new Thread(this::idleTask).start();

        // 检查是否处于护眼模式，更新护眼模式状态
        if (EyeProtectionManager.getInstance().isEnabled()) {
            // The eye-protection state is refreshed only when it is already enabled; a disabled
            // state is left as it is.
            EyeProtectionManager.getInstance().update(this, 1);
        }
        // 初始化课堂提醒目录
        prepareRemindDir();
        // 清除录音缓存
        clearAudioCache();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SplashActivity.class.getName());
        super.onCreate(savedInstanceState);

        setPageName("启动页");
        updateCheckEnabled = false;

        // When the splash is launched into a task that already has activities, it finishes at once
        // instead of repeating start-up.
        if (!isTaskRoot()) {
            finish();

            // The create trace is closed on the early-exit path as well, so both returns end it.
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        // start is called before init, so the log manager is running before its upload settings
        // are supplied.
        LogManager.getInstance().start(BaseApplication.getInstance());
        LogManager.getInstance().init("https://api-test.example/student/oss/sts", "oss-cn-beijing.aliyuncs.com", "daishu-file", "logs/");

        NBSAppInstrumentation.activityCreateEndIns();


    }

    private void idleTask() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A link delivered to the existing splash is handled at once, without the delay or login
        // routing of navigateAfterSplash.
        handleRoomLink(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Navigation goes ahead whether or not the permission was granted; grantResults is never
        // read.
        switch (requestCode) {
            case REQUEST_CODE_PHONE:
                navigateAfterSplash();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 101 re-runs the phone-state check, which either navigates or asks for
            // the permission again.
            case 101:
                checkReadPhoneState();
                break;
        }
    }

    // region ==================== private method ====================

    private void initLauncherView() {
        // The device id is created and stored only when none is saved, so it stays the same across
        // launches.
        if (PrefsUtils.getWithDefault("dev_id", null, String.class) == null) {
            PrefsUtils.put("dev_id", DeviceIdentity.obtainUniqueId(this));
        }
        ImageView ivLauncherLogo = findViewById(R.id.iv_launcher_logo);
        ivLauncherLogo.setImageResource(R.drawable.class_ic_launcher_logo);
    }

    /**
     * Records the channel for analytics, then after a 2000 ms delay sends logged-in users to
     * /course/main and everyone else to /login/login.
     */
    private void navigateAfterSplash() {
        SensorsAnalytics.setChannel(AppConfig.channel);

        postDelayed(() -> {
            // 如果用户已登录，跳转到课程列表页面，未登陆则跳转到登陆页面
            if (UserSession.isLoggedIn()) {
                LogManager.getInstance().log("DEF", "login success, user_id=" + UserSession.getUid());
                ARouter.getInstance()
                        .build("/course/main")
                        .navigation();
            } else {
                ARouter.getInstance()
                        .build("/login/login")
                        .navigation();
            }
            // 处理课堂连接跳转
            handleRoomLink(getIntent());
            // Finishing removes the splash from the back stack, so Back does not return to it.
            finish();
        }, 2000L);
    }

    /**
     * Navigates at once when READ_PHONE_STATE is already granted; otherwise the request result
     * arrives in onRequestPermissionsResult.
     */
    private void checkReadPhoneState() {
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            navigateAfterSplash();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_PHONE);
        }
    }

    private boolean handleRoomLink(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String uriString = uri.toString();

                if (uriString.startsWith("enterroomnew://")) {
                    SharedPreferences sp = getSharedPreferences("classroom", Context.MODE_PRIVATE);
                    uriString = uriString.substring(uriString.indexOf("?") + 1);
                    String[] strKeyValues = uriString.split("&");
                    Map<String, Object> itemsMap = new HashMap<>();
                    for (int i = 0; i < strKeyValues.length; i++) {
                        String key = strKeyValues[i].split("=")[0];
                        // Pairs without a value after "=" are dropped, and for a repeated key the
                        // last value wins.
                        String value = strKeyValues[i].split("=").length > 1 ? strKeyValues[i].split("=")[1] : null;
                        if (value != null) {
                            itemsMap.put(key, value);
                        }
                    }
                    if (itemsMap.containsKey("host")) {
                        String servername = (String) itemsMap.get("host");
                        servername = servername.substring(0, servername.indexOf("."));
                        itemsMap.put("servername", servername);
                        // A servername saved in the "classroom" preferences takes the place of the
                        // one taken from the host.
                        if (sp.contains("servername")) {
                            itemsMap.put("servername", sp.getString("servername", ""));
                        }
                    }

                    // A path parameter selects class type 2 with anonymous-user parameters;
                    // without one, class type 1 is used with no extra parameters and the final
                    // flag set to true.
                    if (itemsMap.containsKey("path")) {
                        TKRoomUtil.getInstance().setClassType(2);
                        TKRoomUtil.getInstance().setClassReview(false);
                        HashMap<String, Object> otherParams = new HashMap<>();
                        otherParams.put("userId", "anonymous");
                        otherParams.put("role", -1);
                        otherParams.put("env", EnvConfig.envMode);
                        otherParams.put("cv", "2.2.9");
                        itemsMap.put("path", "http://" + itemsMap.get("path"));
                        ClassLauncher.getInstance().enterRoom(this, uriString, otherParams, false);
                        return true;
                    } else {
                        TKRoomUtil.getInstance().setClassType(1);
                        itemsMap.put("port", 80);
                        ClassLauncher.getInstance().enterRoom(this, uriString, null, true);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // 初始化课堂提醒目录
    private void prepareRemindDir() {
        try {
            File file = new File(getExternalFilesDir("").getAbsolutePath() + "/ClassRemind");
            if (file.exists()) {
                return;
            }
            file.mkdirs();
            // Extraction runs in the background only when the directory did not exist, so the
            // assets are unpacked once per directory. The catch also covers getExternalFilesDir
            // returning null.
            new Thread(() -> extractSupervisePackage()).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 解压课堂提醒文件
    public void extractSupervisePackage() {
        // Unpacks the asset zip into the ClassRemind directory and hands every extracted file
        // outside __MACOSX to ClassRemindDownloader.
        ZipInputStream in;
        FileOutputStream out;

        String unzipPath = getExternalFilesDir("ClassRemind").getAbsolutePath();

        String assetName;
        // envMode 0 uses the dev package, 2 uses the sim package, and any other value uses the rel
        // package.
        switch (EnvConfig.envMode) {
            case 0:
                assetName = "supervise_dev.zip";
                break;
            case 2:
                assetName = "supervise_sim.zip";
                break;
            default:
                assetName = "supervise_rel.zip";
                break;
        }

        try {
            in = new ZipInputStream(getAssets().open(assetName));
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                String name = entry.getName();
                if (entry.isDirectory()) {
                    // Directory entries end with "/"; removing that last character gives the
                    // directory name to create.
                    name = name.substring(0, name.length() - 1);
                    File file = new File(unzipPath + File.separator + name);
                    file.mkdirs();
                } else {
                    File file = new File(unzipPath + File.separator + name);
                    // Missing parent directories are created first; an existing file is
                    // overwritten by the stream below.
                    if (!file.exists()) {
                        File parentFile = file.getParentFile();
                        parentFile.mkdirs();
                        file.createNewFile();
                    }
                    out = new FileOutputStream(file);
                    int len;
                    byte[] buffer = new byte[1024];
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    out.close();
                    // __MACOSX files are still written to disk but are not imported.
                    if (!file.getAbsolutePath().contains("__MACOSX")) {
                        ClassRemindDownloader.getInstance().importLocalFile(this, file);
                    }
                }
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 清除录音缓存
    private void clearAudioCache() {
        // Returns early if there is no audio directory, or if StringUtils2.isEmpty reports its
        // listing as empty.
        File audioDir = getExternalFilesDir("ZegoAudio");
        if (audioDir == null || !audioDir.exists() || !audioDir.isDirectory()) {
            return;
        }

        File[] audioFiles = audioDir.listFiles();
        if (StringUtils2.isEmpty(audioFiles)) {
            return;
        }

        // 过期时间
        long expireTime = OfflineCacheManager.getInstance().getExpireTime();

        // 移除所有录音缓存文件
        for (File audioFile : audioFiles) {
            if (audioFile == null || !audioFile.exists()) {
                continue;
            }

            // 如果是一个文件夹，直接移除
            if (audioFile.isDirectory()) {
                // Subdirectories are deleted whatever their age.
                FileUtils.deleteFile(audioFile);
                continue;
            }

            // 清除过期文件
            if (audioFile.lastModified() < expireTime) {
                // expireTime is compared with lastModified as an absolute timestamp, so only files
                // last changed before that moment are removed.
                FileUtils.deleteFile(audioFile);
            }
        }
    }

    // endregion

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,  SplashActivity.class.getName());
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SplashActivity.class.getName());
        // Class-room resources are released on every resume, before the one-time permission check.
        super.onResume();

        // 进入课堂资源释放
        ClassLauncher.getInstance().releaseResources(this);

        if (!phoneStateChecked) {
            phoneStateChecked = true;
            checkReadPhoneState();
        }

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The state monitor is notified before super.onStart, and the start trace ends after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(SplashActivity.class.getName());
        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Reports the stop before the base onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(SplashActivity.class.getName());
        super.onStop();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns( SplashActivity.class.getName());
        super.onRestart();

        NBSAppInstrumentation.activityRestartEndIns();
    }
}
