/*
 * Static helpers for views and windows: setting TextView text while toggling visibility or alpha,
 * reading a color resource, making the status bar translucent, and reading its height. The text
 * and color helpers return early on a null TextView or Context. The status bar helpers catch every
 * Exception and Error and fall back to false or 0.
 */
package com.zenvomex.corelib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.Field;

public class ViewUtils {
    public static void setTextOrHide(TextView textView, String text) {
        // hideWhenEmpty defaults to true, so null text hides the view with GONE.
        setTextOrHide(textView, text, true);
    }

    public static void setTextWithFade(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        // Only null counts as no text; an empty string is set and faded in.
        if (text != null) {
            textView.setText(text);
            if (textView.getAlpha() != 1) {
                // Fades in over 150 ms only when the view is not already fully opaque, so repeated
                // calls do not restart the animation.
                textView.animate().alpha(1).setDuration(150L);
            }
        } else {
            textView.setText("");
            if (textView.getAlpha() != 0) {
                // Hiding is instant, with no fade.
                textView.setAlpha(0);
            }
        }
    }

    public static void setTextOrHide(TextView textView, String text, boolean hideWhenEmpty) {
        if (textView == null) {
            return;
        }
        if (text != null) {
            textView.setText(text);
            if (textView.getVisibility() != View.VISIBLE) {
                textView.setVisibility(View.VISIBLE);
            }
        } else {
            textView.setText("");
            // With hideWhenEmpty false, the view keeps its visibility and just shows empty text.
            if (textView.getVisibility() != View.GONE && hideWhenEmpty) {
                textView.setVisibility(View.GONE);
            }
        }
    }

    public static int getColor(Context context, int colorId) {
        if(context == null) {
            return 0;
        }
        // A null context gives 0, which equals Color.TRANSPARENT.
        return context.getResources().getColor(colorId);
    }

    /**
     * 使状态栏透明
     *
     * @param activity activity
     * @return boolean
     */
    public static boolean setTranslucentStatusBar(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return false;
            }
            // Sets the translucent status flag on KitKat and later; below N, this flag alone
            // decides the result.
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return true;
            }
            // On N and later, the internal DecorView field mSemiTransparentStatusBarColor is also
            // set to transparent by reflection.
            Class<?> decorViewClazz;
            try {
                decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(activity.getWindow().getDecorView(), Color.TRANSPARENT);
            } catch (Exception e) {
                // A failed reflection step is only logged, and the method still returns true
                // because the flag is already set.
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // The outer catches cover failures before the flag is set, such as a null activity,
            // and return false.
            return false;
        } catch (Error e) {
            return false;
        }
        return true;
    }

    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return 状态栏高度的像素值
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                // Looks up the framework dimen status_bar_height by name; an id of 0 means it was
                // not found, and the result stays 0.
                int resourceId = context.getResources().getIdentifier("status_bar_height",
                        "dimen", "android");
                if (resourceId > 0) {
                    result = context.getResources().getDimensionPixelSize(resourceId);
                }
            }
        } catch (Exception e) {

        } catch (Error e) {
        }
        // 0 is also returned before KitKat and after any caught failure.
        return result;
    }
}
