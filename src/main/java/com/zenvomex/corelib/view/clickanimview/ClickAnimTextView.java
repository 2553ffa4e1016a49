/*
 * A TextView that forwards presses and releases to ClickAnimHelper while the animation is on, and
 * lets the TextView handle every touch.
 */
package com.zenvomex.corelib.view.clickanimview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickAnimTextView extends TextView {

    public ClickAnimTextView(Context context) {
        super(context);
        this.setClickable(true);
    }

    public ClickAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setClickable(true);
    }

    public ClickAnimTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setClickable(true);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // closeAnim makes every touch skip the helper and openAnim restores it; the flag starts
        // true.
        if (!isOpenAnim) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // pivot keeps the result of onPress until onRelease runs on up or cancel.
                pivot = ClickAnimHelper.onPress(this, superb, event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ClickAnimHelper.onRelease(this, pivot);
                break;
        }
        // The return value is the TextView's own, so clickability and listeners behave as for a
        // plain TextView.
        return super.onTouchEvent(event);
    }

    /**
     * Passed on to onPress; set with openSuperb and closeSuperb.
     */
    private boolean superb = false;

    private int pivot = 0;

    public void openSuperb() {
        superb = true;
    }

    public void closeSuperb() {
        superb = false;
    }

    private boolean isOpenAnim = true;

    public void closeAnim() {
        isOpenAnim = false;
    }

    public void openAnim() {
        isOpenAnim = true;
    }

}
