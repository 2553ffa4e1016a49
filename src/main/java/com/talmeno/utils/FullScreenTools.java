package com.talmeno.utils;

import android.content.Context;

import com.zalnotra.tools.DeviceNotchUtil;
import com.zenvomex.corelib.util.ViewUtils;

/** Status bar and notch of the screen. */
public class FullScreenTools {

    public static int getStatusBarHeight(Context context) {
        return ViewUtils.getStatusBarHeight(context);
    }

    public static boolean hasNotchInOppo(Context context) {
        return DeviceNotchUtil.hasOppoNotch(context);
    }
}
