/*
 * Lets child views handle a touch until it has been held past a time limit, and then takes the
 * gesture over. A down event records the time, the position within this view and the raw screen
 * position. Each move event compares the time elapsed since that down event with the limit. The
 * recorded fields are public.
 */
package com.zalnotra.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * Intercepts move events once the touch has been held for more than 600 ms.
 * The raw down position is stored in the view's tag as "x&&y".
 */
public class LongToucherLinearLayout extends LinearLayout {
    public long downtime;
    public boolean isIntercept = false;
    public float downX, downY;

    public LongToucherLinearLayout(Context context) {
        super(context);
    }

    public LongToucherLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LongToucherLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downtime = System.currentTimeMillis();
                downX = ev.getX();
                downY = ev.getY();
                // Raw coordinates are relative to the screen and truncated to int, unlike downX
                // and downY, which are relative to this view.
                setTag((int) ev.getRawX() + "&&" + (int) ev.getRawY());
                // Reset on each down event so that a previous gesture's takeover does not carry
                // into the next one.
                isIntercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                long time = System.currentTimeMillis();
                // Example: a down event at 1000 ms and a move at 1500 ms give 500, so no takeover.
                // A move at 1700 ms gives 700, which is over the limit.
                if (time - downtime > 600) {
                    isIntercept = true;
                } else {
                    isIntercept = false;
                }
                break;
        }
        if (isIntercept) {
            // Once this returns true, Android sends ACTION_CANCEL to the child and delivers the
            // rest of the gesture to this view's onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
