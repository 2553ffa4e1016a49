package com.zenvomex.rooclass;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.zenvomex.corelib.BaseActivity;
import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.corelib.util.DeviceIdentity;
import com.zenvomex.corelib.util.PrefsUtils;
import com.zenvomex.rooclass.sdk.EventTracker;
import com.zenvomex.rooclass.user.UserSession;
import com.zenvomex.rooclass.content.classtable.IndexActivity;
import com.zenvomex.rooclass.content.login.LoginActivity;
import com.zalnotra.g.b_2;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.yanzhenjie.permission.a_2;
import com.yanzhenjie.permission.c_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class SplashActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        // This runs before the chain below, so dev_id is stored even if navigation never happens.
        checkDeviceId();

        new Thread(() -> warmUp()).start();

        a_2.a(this)
                .b(2000)
                .b(new String[]{Manifest.permission.READ_PHONE_STATE})
                .b(new c_2() {
                    // Both overrides check the code 2000 given to b(2000) above and both call
                    // gotoNext, so the flow continues whichever one fires.
                    @Override
                    public void a(int requestCode, @NonNull List<String> grantedPermissions) {
                        if (requestCode == 2000) {
                            gotoNext();
                        }
                    }

                    @Override
                    public void b(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 2000) {
                            gotoNext();
                        }
                    }
                })
                .a();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Links arriving here are handled at once, without the login routing or delay of gotoNext.
        handleSchemeIntent(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }


    @Override
    public void buildLayout(BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> kit) {
        // Only the system-bar builder is configured, switched to full screen.
        kit.sb.enable().fullscreen();
    }

    private void gotoNext() {
        EventTracker.setUserId(null);
        // This uses BaseActivity's handler, so if the splash is destroyed within the 1000 ms,
        // neither screen is started and finish never runs.
        postDelayed(() -> {
            if (UserSession.isLoggedIn()) {
                IndexActivity.start(this);
            } else {
                LoginActivity.start(this);
            }
            handleSchemeIntent(getIntent());
            finish();
        }, 1000);
    }

    private void checkDeviceId() {
        // null is the default, so an id is written only when none is stored yet; the first id
        // obtained is kept on later launches.
        String currDeviceId = (String) PrefsUtils.getWithDefault("dev_id", null, String.class);
        if (currDeviceId == null) {
            PrefsUtils.put("dev_id", DeviceIdentity.obtainUniqueId(this));
        }
    }

    private void warmUp() {
    }


    // Opens a classroom from an "enterroomnew://" link; returns true if the intent was handled.
    private boolean handleSchemeIntent(Intent intent) {
        // This returns false for a null intent, a missing URI or any other scheme, leaving
        // ordinary launches untouched.
        if (intent == null)
            return false;
        Uri data = intent.getData();
        if (data == null)
            return false;
        String urlParams = data.toString();
        if (!urlParams.startsWith("enterroomnew://"))
            return false;

        SharedPreferences sp = getSharedPreferences("classroom", 0);
        String sign = urlParams.substring(urlParams.indexOf("?") + 1);
        String[] split = sign.split("&");
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < split.length; i++) {
            // Pairs with no '=' or an empty value are skipped. For k=a=b the split gives three
            // parts, so only "a" is stored for k.
            String[] split2 = split[i].split("=");
            if (split2.length > 1)
                map.put(split2[0], split2[1]);
        }
        if (map.containsKey("host")) {
            String servername = (String) map.get("host");
            int dot = servername.indexOf(".");
            map.put("servername", dot >= 0 ? servername.substring(0, dot) : servername);
            if (sp.contains("servername"))
                map.put("servername", sp.getString("servername", ""));
        }

        // A path parameter picks the call with a parameter map (userId anonymous, role -1);
        // without one, the same call gets null.
        if (map.containsKey("path")) {
            Map<String, Object> parameter = new HashMap<>();
            parameter.put("userId", "anonymous");
            parameter.put("role", -1);
            parameter.put("env", "product".equals("develop") ? 0 : 1);
            parameter.put("cv", "1.0.0");

            map.put("path", "http://" + map.get("path"));
            b_2.b().a(this, sign, parameter);
        } else {
            map.put("port", 80);
            b_2.b().a(this, sign, null);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the end marker follows it, so the base-class
        // creation work falls between them.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // The stop is reported to the state monitor before super, and unlike the other callbacks
        // there is no end marker.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
