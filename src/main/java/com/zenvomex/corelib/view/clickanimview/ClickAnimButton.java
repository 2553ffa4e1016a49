/*
 * A Button that forwards presses and releases to ClickAnimHelper unless the animation is switched
 * off; the normal Button touch handling runs in every case.
 */
package com.zenvomex.corelib.view.clickanimview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class ClickAnimButton extends Button {
    private boolean isOpenAnim = true;

    public ClickAnimButton(Context context) {
        super(context);
        this.setClickable(true);
    }

    public ClickAnimButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setClickable(true);
    }

    public ClickAnimButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setClickable(true);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // With the animation off, the helper is bypassed entirely and only the Button's own
        // handling runs.
        if (!isOpenAnim) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The value onPress returns is kept in pivot and passed back to onRelease on
                // ACTION_UP or ACTION_CANCEL, so each release pairs with the press before it.
                pivot = ClickAnimHelper.onPress(this, superb, event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ClickAnimHelper.onRelease(this, pivot);
                break;
        }
        return super.onTouchEvent(event);
    }

    public void closeAnim() {
        isOpenAnim = false;
    }

    public void openAnim() {
        isOpenAnim = true;
    }

    /**
     * Passed to ClickAnimHelper.onPress on each press, and toggled by openSuperb and closeSuperb.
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
