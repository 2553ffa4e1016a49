package com.zenvomex.corelib.util.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status bar text colour: dark icons and text for light bars, light ones otherwise. The four names
 * are the ones the screens call; all do the same.
 */
public class ImmersiveHelper {

    public static void setStatusBarDarkFont(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarLightMode(Activity activity, boolean dark) {
        setStatusBarDarkFont(activity, dark);
    }

    public static void setImmersive(Activity activity, boolean dark) {
        setStatusBarDarkFont(activity, dark);
    }

    public static void apply(Activity activity, boolean dark) {
        setStatusBarDarkFont(activity, dark);
    }
}
