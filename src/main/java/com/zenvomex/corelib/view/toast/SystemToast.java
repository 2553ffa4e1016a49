package com.zenvomex.corelib.view.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * The system toast, moved sideways by {@code horizontal} px.
 */
public class SystemToast {

    public static Toast makeText(Context context, CharSequence text, int duration, int horizontal) {
        Toast toast = Toast.makeText(context, text, duration);
        if (horizontal != 0) {
            toast.setGravity(toast.getGravity(), toast.getXOffset() + horizontal, toast.getYOffset());
        }
        return toast;
    }
}
