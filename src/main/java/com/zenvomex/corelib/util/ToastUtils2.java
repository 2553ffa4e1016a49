/*
 * Shows short toast messages, either as a system toast or as a CustomToast view. Each static show
 * call builds a throwaway instance. Its constructor cancels the toast held in the static
 * toastInstance and stores the new one there, so only the latest message stays on screen. Without
 * an explicit mode, an Application context or enabled notifications select the system toast;
 * otherwise the custom view is used.
 */
package com.zenvomex.corelib.util;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.zenvomex.corelib.view.toast.CustomToast;
import com.zenvomex.corelib.view.toast.SystemToast;

public class ToastUtils2 {

    // 0：使用Toast；1：使用自定义view的方式
    private static int useCustomView = 0;
    /**
     * Holds the most recently created toast; show and cancel act on it according to its runtime
     * type.
     */
    private static Object toastInstance = null;

    private ToastUtils2(Context context, CharSequence text, int duration, int horizontal) {
        if (toastInstance != null) {
            cancel();
        }
        // An Application context skips the notification check and always gets the system toast.
        if (context instanceof Application) {
            useCustomView = 0;
        } else {
            // When notifications are turned off, the custom view is chosen.
            boolean isNotifOpen = NotificationUtils.isNotificationEnabled(context);
            if (!isNotifOpen) {
                useCustomView = 1;
            } else {
                useCustomView = 0;
            }
        }
        if (useCustomView == 1) {
            toastInstance = new CustomToast(context, text, duration, horizontal);
        } else {
            toastInstance = SystemToast.makeText(context, text, duration, horizontal);
        }
    }

    public static void show(Context context, int resId) {
        new ToastUtils2(context, context.getString(resId), Toast.LENGTH_SHORT, 0).show();
    }

    /**
     * The mode 1 selects the system toast, any other value the custom view.
     */
    private ToastUtils2(Context context, int mode, CharSequence text, int duration, int horizontal) {
        // Cancels the previous toast even when it was made by the other constructor.
        if (toastInstance != null) {
            cancel();
        }
        if (mode == 1) {
            toastInstance = SystemToast.makeText(context, text, duration, horizontal);
        } else {
            toastInstance = new CustomToast(context, text, duration, horizontal);
        }
    }

    /**
     * Mode 1 selects the system toast, which is the reverse of the meaning 1 has for
     * useCustomView.
     */
    public static void show(Context context, int mode, CharSequence text) {
        new ToastUtils2(context, mode, text, Toast.LENGTH_SHORT, 0).show();
    }

    public static void show(Context context, CharSequence text) {
        new ToastUtils2(context,text, Toast.LENGTH_SHORT, 0).show();
    }

    /**
     * Does nothing if toastInstance is neither type, for example when it is null.
     */
    public void show() {
        if (toastInstance instanceof CustomToast) {
            ((CustomToast) toastInstance).show();
        } else if (toastInstance instanceof Toast) {
            ((Toast) toastInstance).show();
        }
    }

    public void cancel() {
        if (toastInstance instanceof CustomToast) {
            ((CustomToast) toastInstance).cancel();
        } else if (toastInstance instanceof Toast) {
            ((Toast) toastInstance).cancel();
        }
    }
}
