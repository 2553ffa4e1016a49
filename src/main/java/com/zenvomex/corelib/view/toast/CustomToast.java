package com.zenvomex.corelib.view.toast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast drawn in the activity's own window, for when the system does not show the app's
 * toasts (notifications turned off). Outside an activity it falls back to the system toast.
 */
public class CustomToast {

    private final Context context;
    private final CharSequence text;
    private final int duration;
    private final int horizontal;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView view;
    private Toast fallback;

    public CustomToast(Context context, CharSequence text, int duration, int horizontal) {
        this.context = context;
        this.text = text;
        this.duration = duration;
        this.horizontal = horizontal;
    }

    public void show() {
        if (!(context instanceof Activity)) {
            fallback = SystemToast.makeText(context, text, duration, horizontal);
            fallback.show();
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        float dp = context.getResources().getDisplayMetrics().density;
        view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setPadding((int) (16 * dp), (int) (10 * dp), (int) (16 * dp), (int) (10 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xcc000000);
        bg.setCornerRadius(8 * dp);
        view.setBackground(bg);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (64 * dp);
        view.setTranslationX(horizontal);
        decor.addView(view, lp);
        handler.postDelayed(this::cancel, duration == Toast.LENGTH_LONG ? 3500 : 2000);
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
        if (fallback != null) {
            fallback.cancel();
        }
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
