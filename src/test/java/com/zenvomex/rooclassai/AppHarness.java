package com.zenvomex.rooclassai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.EnvConfig;
import com.zenvomex.login.api.LoginApi;
import com.zenvomex.login.model.LoginResult;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.zenvomex.rcmpt.util.UpdateChecker;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;

import app.logupload.LogManager;
import server.ApiServer;

/**
 * The host's side of the app under Robolectric, shared by the tests and the README's start (AppStart): the
 * stand-in server and the setting that points the app at it, the app's clock, and a person's way through
 * the screens (answering the permission prompt, following each screen the app opens).
 */
public final class AppHarness {
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "abc123";

    private AppHarness() {
    }

    /**
     * Starts the server and points the app at it; call after the Application has loaded its env. Robolectric
     * runs every test's app in one process, so ARouter (a process-wide singleton, set up by the first app)
     * is set up again for this one, and the update checker starts afresh.
     */
    public static String startServer() throws Exception {
        closeAll();
        for (Class<?> router : new Class<?>[]{ARouter.class, Class.forName("com.alibaba.android.arouter.launcher._ARouter")}) {
            Field hasInit = router.getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            hasInit.setBoolean(null, false);
        }
        ARouter.init(RuntimeEnvironment.getApplication());
        // the update check's throttle and shown-dialog flag, which a new process starts without
        for (String name : new String[]{"lastCheckTime", "dialogShown"}) {
            Field field = UpdateChecker.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(UpdateChecker.getInstance(), name.equals("dialogShown") ? (Object) false : (Object) 0L);
        }
        // the content providers of the manifest, which Android creates before the app runs
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.zenvomex.rooclass.com.liulishuo.okdownload");
        // Android's default hostname verifier (OkHttp's); the JDK's refuses every name. The OSS SDK checks its
        // endpoint with the default one.
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        String url = ApiServer.start(0);
        EnvConfig.apiBaseUrl = url;
        EnvConfig.businessBaseUrl = url;
        EnvConfig.gatewayBaseUrl = url;
        return url;
    }

    /** A test's server, with the seeded parent logged in before it and logged out and stopped after it. */
    public static final class LoggedIn extends ExternalResource {
        @Override
        protected void before() throws Exception {
            startWithSession();
        }

        @Override
        protected void after() {
            stopServer();
        }
    }

    /** Starts the server and logs the seeded parent in, as a stored session. */
    public static String startWithSession() throws Exception {
        String url = startServer();
        UserSession.clearSession();
        storeSession();
        return url;
    }

    /** Logs out and stops the server. */
    public static void stopServer() {
        UserSession.clearSession();
        ApiServer.stop();
    }

    /** Lets the app's clock run for the given time, with its background threads. */
    public static void run(long millis) {
        for (long t = 0; t <= millis; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Starts the logger and its storage client afresh on this test's app, as SplashActivity does (they are process-wide). */
    public static LogManager startLogs() {
        LogManager logs = LogManager.getInstance();
        logs.ossClient = null;
        logs.logDir = null;
        logs.start(RuntimeEnvironment.getApplication());
        return logs;
    }

    /** Logs the seeded parent in through the app's login call and stores the session as the app does. */
    public static void storeSession() {
        storeSession(PHONE, PASSWORD);
    }

    /** Logs the seeded parent with that phone in, as storeSession() does. */
    public static void storeSession(String phone, String password) {
        LoginResult[] result = new LoginResult[1];
        ServiceFactory.getService(LoginApi.class).loginWithPassword(phone, password)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<LoginResult>() {
                    @Override
                    public void onResult(@Nullable LoginResult r) {
                        result[0] = r;
                    }
                });
        for (int i = 0; i < 200 && result[0] == null; i++) run(50);
        UserSession.setToken("Bearer " + result[0].getToken());
        UserSession.setUid(result[0].getUserId());
    }

    /** The screens opened since the server started: the app's screens are process-wide singletons in part. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return open(type, intent).get();
    }

    /** As launch, with the screen's controller, to take it through later steps of its life. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    /** The controller of a screen that launch, open or next opened, to take it through later steps of its life. */
    public static ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) return controller;
        }
        return null;
    }

    /** Closes the screens that an earlier test left open, newest first, as the app's process would end. */
    private static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // a screen that finished itself
            }
        }
        opened.clear();
    }

    /** Answers a permission prompt that the screen shows, as a person who refuses it. */
    public static void refusePermissions(Activity activity) {
        var request = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (request == null) return;
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The next screen that the app opened, created and shown, or null. */
    @SuppressWarnings("unchecked")
    public static Activity next() {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) return null;
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(type, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes what the screen shows (with a dialog on top of it) to a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof ContextWrapper && owner != activity) owner = ((ContextWrapper) owner).getBaseContext();
        if (dialog != null && dialog.isShowing() && owner == activity) {
            View d = dialog.getWindow().getDecorView();
            d.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
            d.layout(0, 0, d.getMeasuredWidth(), d.getMeasuredHeight());
            canvas.save();
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            canvas.drawARGB(120, 0, 0, 0);
            d.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
