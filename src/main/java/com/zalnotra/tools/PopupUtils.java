package com.zalnotra.tools;

import android.view.View;
import android.widget.PopupWindow;

/** Moves a shown popup window. */
public class PopupUtils {

    /** Moves the popup to x, y of the window (a drag). */
    public static void applyDragOffset(PopupWindow popup, int x, int y) {
        if (popup != null && popup.isShowing()) {
            popup.update(x, y, -1, -1);
        }
    }

    /**
     * Places the popup at an offset from the anchor's top-left corner: x, y in pixels, or, when
     * relative, in fractions of the anchor's width and height.
     */
    public static void applyAnchorOffset(PopupWindow popup, View anchor, double x, double y, boolean relative) {
        if (popup == null || anchor == null || !popup.isShowing()) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        double dx = relative ? x * anchor.getWidth() : x;
        double dy = relative ? y * anchor.getHeight() : y;
        popup.update(location[0] + (int) dx, location[1] + (int) dy, -1, -1);
    }
}
