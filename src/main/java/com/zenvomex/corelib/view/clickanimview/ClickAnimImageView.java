/*
 * An ImageView that reports every press and release to ClickAnimHelper before its normal touch
 * handling. It has no switch to turn this off, unlike the Button and TextView variants.
 */
package com.zenvomex.corelib.view.clickanimview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ClickAnimImageView extends ImageView {

    public ClickAnimImageView(Context context) {
        super(context);
        this.setClickable(true);
    }

    public ClickAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setClickable(true);
    }

    public ClickAnimImageView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        this.setClickable(true);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN stores what onPress returns in pivot. ACTION_UP and ACTION_CANCEL
                // hand it back to onRelease, so a cancelled gesture is released too.
                pivot = ClickAnimHelper.onPress(this, superb, event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ClickAnimHelper.onRelease(this, pivot);
                break;
        }
        // The return value comes from ImageView, so the helper calls do not change click handling.
        return super.onTouchEvent(event);
    }

    private boolean superb = false;

    private int pivot = 0;

    public void openSuperb() {
        superb = true;
    }

    public void closeSuperb() {
        superb = false;
    }
}
