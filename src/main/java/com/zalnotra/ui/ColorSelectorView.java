package com.zalnotra.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of colour swatches for the whiteboard tools. The colour chosen is one for all the tool
 * popups; the chosen swatch shows a frame.
 */
public class ColorSelectorView extends LinearLayout {

    public interface ColorSelectListener {
        void onColorSelected(int color);
    }

    public static final int[] COLORS = {0xff5ac9fa, 0xffff4d4f, 0xffffc53d, 0xff52c41a, 0xff000000, 0xffffffff};
    /** The colour chosen in any of the popups. */
    private static int selectedColor = COLORS[0];

    private ColorSelectListener listener;

    public ColorSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        int margin = size / 6;
        for (int color : COLORS) {
            View swatch = new View(context);
            swatch.setTag(color);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            addView(swatch, lp);
            swatch.setOnClickListener(v -> {
                selectedColor = (Integer) v.getTag();
                changeColorSelect();
                if (listener != null) {
                    listener.onColorSelected(selectedColor);
                }
            });
        }
        changeColorSelect();
    }

    public void setColorSelectResultListen(ColorSelectListener listener) {
        this.listener = listener;
    }

    /** Marks the chosen colour, which another popup may have changed. */
    public void changeColorSelect() {
        for (int i = 0; i < getChildCount(); i++) {
            View swatch = getChildAt(i);
            int color = (Integer) swatch.getTag();
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            shape.setStroke(color == selectedColor ? 6 : 1, color == selectedColor ? 0xff1e88e5 : 0xff999999);
            swatch.setBackground(shape);
            swatch.setSelected(color == selectedColor);
        }
    }
}
