/*
 * A RelativeLayout container that passes presses and releases on itself to ClickAnimHelper, then
 * to the standard RelativeLayout touch handling.
 */
package com.zenvomex.corelib.view.clickanimview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ClickAnimRelativeLayout extends RelativeLayout {

    public ClickAnimRelativeLayout(Context context) {
        super(context);
        this.setClickable(true);
    }

    public ClickAnimRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setClickable(true);
    }

    public ClickAnimRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Clickable, so the layout itself consumes the gesture and sees the later up or cancel
        // event.
        this.setClickable(true);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The coordinates are local to this layout, and the result of onPress is stored in
                // pivot for the release.
                pivot = ClickAnimHelper.onPress(this, superb, event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ClickAnimHelper.onRelease(this, pivot);
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Flag passed to onPress, set through openSuperb and closeSuperb, off by default.
     */
    private boolean superb = false;

    private int pivot = 0;

    public void openSuperb() {
        superb = true;
    }

    public void closeSuperb() {
        superb = false;
    }
}
