/*
 * A RadioButton that hands each press and release to ClickAnimHelper, then lets the RadioButton
 * process the touch as usual, so checking still works.
 */
package com.zenvomex.corelib.view.clickanimview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioButton;

public class ClickAnimRadioButton extends RadioButton {


    public ClickAnimRadioButton(Context context) {
        super(context);
        // Setting the view clickable in every constructor keeps it consuming touches, so ACTION_UP
        // and ACTION_CANCEL reach this handler after ACTION_DOWN.
        this.setClickable(true);
    }

    public ClickAnimRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setClickable(true);
    }

    public ClickAnimRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setClickable(true);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The value returned on press is kept in pivot until the matching release or
                // cancel hands it back.
                pivot = ClickAnimHelper.onPress(this, superb, event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ClickAnimHelper.onRelease(this, pivot);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Forwarded to onPress; openSuperb and closeSuperb set it.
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
