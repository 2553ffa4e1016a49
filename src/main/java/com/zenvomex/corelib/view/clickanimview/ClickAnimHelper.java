package com.zenvomex.corelib.view.clickanimview;

import android.view.View;

/**
 * The press effect of the ClickAnim views: a pressed view shrinks a little; in superb mode it
 * tilts instead, the side under the finger going in.
 */
public class ClickAnimHelper {

    static final int PIVOT_CENTER = 0;
    static final int PIVOT_LEFT = 1;
    static final int PIVOT_RIGHT = 2;
    static final int PIVOT_TOP = 3;
    static final int PIVOT_BOTTOM = 4;

    private static final float SCALE = 0.95f;
    private static final float TILT = 10f;
    private static final long DURATION = 100;

    /** Starts the press effect for a touch at (x, y) in the view; returns where it pivots. */
    static int onPress(View v, boolean superb, float x, float y) {
        int w = v.getWidth();
        int h = v.getHeight();
        int pivot = PIVOT_CENTER;
        if (superb && w > 0 && h > 0) {
            float dx = x / w - 0.5f;
            float dy = y / h - 0.5f;
            // The outer third of either axis tilts; the middle shrinks as usual.
            if (Math.abs(dx) > 1f / 6 || Math.abs(dy) > 1f / 6) {
                if (Math.abs(dx) >= Math.abs(dy)) {
                    pivot = dx < 0 ? PIVOT_LEFT : PIVOT_RIGHT;
                } else {
                    pivot = dy < 0 ? PIVOT_TOP : PIVOT_BOTTOM;
                }
            }
        }
        v.animate().cancel();
        v.setPivotX(w / 2f);
        v.setPivotY(h / 2f);
        switch (pivot) {
            case PIVOT_LEFT:
                v.animate().rotationY(-TILT).setDuration(DURATION).start();
                break;
            case PIVOT_RIGHT:
                v.animate().rotationY(TILT).setDuration(DURATION).start();
                break;
            case PIVOT_TOP:
                v.animate().rotationX(TILT).setDuration(DURATION).start();
                break;
            case PIVOT_BOTTOM:
                v.animate().rotationX(-TILT).setDuration(DURATION).start();
                break;
            default:
                v.animate().scaleX(SCALE).scaleY(SCALE).setDuration(DURATION).start();
                break;
        }
        return pivot;
    }

    /** Brings the view back from the press effect that {@code pivot} names. */
    static void onRelease(View v, int pivot) {
        v.animate().cancel();
        if (pivot == PIVOT_CENTER) {
            v.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
        } else {
            v.animate().rotationX(0f).rotationY(0f).setDuration(DURATION).start();
        }
    }
}
