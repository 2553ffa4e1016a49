/*
 * Checks three handset-specific system hooks for a display cutout. One reads a package manager
 * system feature; the other two load a class through the context's class loader and call a static
 * boolean method by reflection. getNotchHeight returns 0 for any context.
 */
package com.zalnotra.tools;

import android.content.Context;

import java.lang.reflect.Method;

public class DeviceNotchUtil {

    public static int getNotchHeight(Context context){
        return 0;
    }


    /**
     * OPPO
     */
    public static boolean hasOppoNotch(Context context){
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 华为
     */
    public static boolean hasHuaweiNotch(Context context){
        // Any failure, whether a missing class, a missing method or an invocation error, is
        // swallowed and leaves false. An unsupported device therefore reports no cutout.
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * VIVO
     */
    @SuppressWarnings({"JavaReflectionMemberAccess","PrivateApi"})
    public static boolean hasVivoNotch(Context context){
        final int VIVO_NOTCH = 0x00000020;   //是否有刘海
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> FtFeature = cl.loadClass("android.util.FtFeature");
            // Same reflective pattern, but the static method takes the int flag as its argument.
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(FtFeature, VIVO_NOTCH);
        } catch (Throwable e) {
        }
        return ret;
    }

}
