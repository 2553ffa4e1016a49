/*
 * Tints an ImageView's current drawable with a colour given as a string, an int or a colour
 * resource. The string and resource variants resolve the colour and then apply the same mutate,
 * wrap, setTint and set steps.
 */
package com.zalnotra.assessment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class TintUtil {

    public static void tintWithColorString(ImageView view, String colorString) {
        // mutate gives this view its own drawable state, so the tint stays off other drawables
        // loaded from the same resource.
        Drawable drawable = view.getDrawable();
        drawable = DrawableCompat.wrap(drawable.mutate());
        // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on strings it does not recognise.
        DrawableCompat.setTint(drawable, Color.parseColor(colorString));
        view.setImageDrawable(drawable);
    }

    public static void tintWithColor(ImageView view, int color) {
        Drawable drawable = view.getDrawable();
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
        view.setImageDrawable(drawable);
    }

    public static void tintWithColorRes(ImageView view, int colorRes) {
        tintWithColor(view, ContextCompat.getColor(view.getContext(), colorRes));
    }

}
