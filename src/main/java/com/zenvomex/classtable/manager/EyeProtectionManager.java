package com.zenvomex.classtable.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.zenvomex.corelib.util.PrefsUtils;

/**
 * Eye protection: a warm, see-through layer over the whole app, in an overlay window that stays
 * above every screen. It needs the "display over other apps" permission. The switch is kept in the
 * preferences and the layer is put back on start (SplashActivity).
 */
public class EyeProtectionManager {

    private static final String KEY = "eye_protection";
    /** Set by the settings switch. */
    public static final int FROM_USER = 2;

    private static EyeProtectionManager instance;

    public static boolean enabled;

    private View layer;

    private EyeProtectionManager() {
        enabled = Boolean.TRUE.equals(PrefsUtils.get(KEY, Boolean.class));
    }

    public static EyeProtectionManager getInstance() {
        if (instance == null) instance = new EyeProtectionManager();
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Turns eye protection on and stores it. Without the overlay permission it stays off; when the
     * user asked (from = 2) the permission screen of the app is opened.
     */
    public boolean enable(Context context, int from) {
        if (!update(context, from)) return false;
        enabled = true;
        PrefsUtils.put(KEY, true);
        return true;
    }

    public void disable() {
        enabled = false;
        PrefsUtils.put(KEY, false);
        if (layer != null) {
            layer.getContext().getSystemService(WindowManager.class).removeView(layer);
            layer = null;
        }
    }

    /**
     * Shows the layer if it is not shown yet; false when the overlay permission is missing.
     */
    public boolean update(Context context, int from) {
        if (context == null) return false;
        Context app = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(app)) {
            if (from == FROM_USER) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + app.getPackageName()));
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return false;
        }
        if (layer != null) return true;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        layer = new View(app);
        layer.setBackgroundColor(Color.argb(60, 255, 160, 0));
        app.getSystemService(WindowManager.class).addView(layer, params);
        return true;
    }
}
