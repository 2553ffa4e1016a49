package com.talmeno.tools;

import android.app.Application;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Screen size of the app, and fitting of inflated popup layouts to the screen width.
 */
public class ScreenScale {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    /**
     * Current width in pixels, so it follows rotation.
     */
    public static int getScreenWidth() {
        return application.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Shrinks a layout that is wider than the screen: sizes, margins, paddings and text sizes of
     * the whole tree are scaled by screen width / layout width. The tag names the layout in the log.
     */
    public static void scaleView(View view, String tag) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = view.getMeasuredWidth();
        int screenWidth = getScreenWidth();
        if (width <= screenWidth) return;
        float ratio = (float) screenWidth / width;
        Log.d("ScreenScale", tag + ": " + width + "px scaled by " + ratio);
        scale(view, ratio);
    }

    private static void scale(View view, float ratio) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) lp.width = (int) (lp.width * ratio);
            if (lp.height > 0) lp.height = (int) (lp.height * ratio);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.setMargins((int) (mlp.leftMargin * ratio), (int) (mlp.topMargin * ratio),
                        (int) (mlp.rightMargin * ratio), (int) (mlp.bottomMargin * ratio));
            }
        }
        view.setPadding((int) (view.getPaddingLeft() * ratio), (int) (view.getPaddingTop() * ratio),
                (int) (view.getPaddingRight() * ratio), (int) (view.getPaddingBottom() * ratio));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * ratio);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scale(group.getChildAt(i), ratio);
            }
        }
    }
}
