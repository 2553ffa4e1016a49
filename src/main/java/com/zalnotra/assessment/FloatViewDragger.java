/*
 * Lets one view be dragged by touch within a rectangle whose size is set separately, and can snap
 * it back to the parent's bottom-right corner. getInstance returns one shared instance. setBounds
 * must supply a nonzero width and height before the touch listener installed by setView moves
 * anything. The listener moves the view by rewriting its RelativeLayout margins.
 */
package com.zalnotra.assessment;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class FloatViewDragger {

    private View view;
    private static FloatViewDragger instance;
    /**
     * Zero means no bounds yet. While either value is zero, the touch listener ignores every event
     * and returns false.
     */
    private int boundWidth = 0, boundHeight = 0;
    /**
     * Created on the first accepted move and reused after that. It replaces the view's previous
     * layout params, so any alignment rules are dropped once dragging starts.
     */
    private RelativeLayout.LayoutParams dragParams = null;

    public static FloatViewDragger getInstance() {
        if (instance == null) {
            synchronized (FloatViewDragger.class) {
                if (instance == null) {
                    instance = new FloatViewDragger();
                }
            }
        }
        return instance;
    }

    public void setBounds(int width, int height) {
        this.boundHeight = height;
        this.boundWidth = width;
    }

    public void setView(View view) {
        this.view = view;
        if (this.view != null) {
            final View target = view;
            this.view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (boundWidth == 0 || boundHeight == 0) {
                        return false;
                    }
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            // Consuming the down event is what makes the view receive the move
                            // events that follow.
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // Skips the move when a view centered on the raw pointer would leave
                            // 0..bound. For example, width 100 and rawX 40 gives 40 - 50 < 0, so
                            // the view stays put.
                            if (event.getRawX() - target.getWidth() / 2 < 0 || event.getRawX() + target.getWidth() / 2 > boundWidth
                                    || event.getRawY() - target.getHeight() / 2 < 0 || event.getRawY() + target.getHeight() / 2 > boundHeight) {
                                break;
                            }
                            if (dragParams == null) {
                                dragParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            }
                            dragParams.rightMargin = 0;
                            dragParams.bottomMargin = 0;
                            // The margins put the view's center under the finger: width 100 at
                            // rawX 300 gives leftMargin 250.
                            dragParams.leftMargin = (int) (event.getRawX() - target.getWidth() / 2);
                            dragParams.topMargin = (int) (event.getRawY() - target.getHeight() / 2);
                            target.setLayoutParams(dragParams);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }

    public void alignBottomRight() {
        if (view != null) {
            // These are fresh params with no margins, so this undoes a drag until the next
            // accepted move reinstalls dragParams.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            view.setLayoutParams(layoutParams);
        }
    }
}
