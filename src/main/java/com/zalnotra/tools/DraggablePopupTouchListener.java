/*
 * Lets the user drag a PopupWindow by touch, keeping it inside the on-screen bounds of an anchor
 * view. On ACTION_DOWN it records where the finger sits inside the touched view. On each
 * ACTION_MOVE it places the popup at the raw screen position minus that offset, clamps it to the
 * anchor, and moves it with update. On ACTION_UP it hands the last position to an optional
 * DragCallback. setAnchorView must be called before any drag, because every move reads anchorView.
 * The listener consumes every event, and it does nothing at all while the current user's role is
 * -1.
 */
package com.zalnotra.tools;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.PopupWindow;

import com.talmeno.manage.ServiceRoom;
import com.talmeno.utils.FullScreenTools;
import com.zalnotra.timer.TimerPopupHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class DraggablePopupTouchListener implements OnTouchListener {
    private Context context;
    /**
     * Offset of the finger inside the touched view at ACTION_DOWN, subtracted from raw coordinates
     * so the grabbed point stays under the finger.
     */
    private int downX;
    private int downY;
    private PopupWindow popup;
    private DraggablePopupTouchListener.DragCallback dragListener;
    /**
     * Set to 1 through setNavBarMode to add TimerPopupHelper's extra height to the popup height
     * used for clamping.
     */
    private int navBarMode = 0;
    private View anchorView;
    /**
     * Last clamped popup position; it persists between gestures, so a tap without movement reports
     * the previous drag's values (0,0 at first).
     */
    private int posX;
    private int posY;

    public DraggablePopupTouchListener(PopupWindow popupWindow, Context context) {
        this.popup = popupWindow;
        this.context = context;
        FullScreenTools.hasNotchInOppo(this.context);
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true here still consumes the event, so users with role -1 can neither drag the
        // popup nor pass touches through.
        if (ServiceRoom.getInstance().getMySelf().role == -1) {
            return true;
        }
        int eventAction = event.getAction();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                this.downX = (int) event.getX();
                this.downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                this.posX = (int) (event.getRawX() - this.downX);
                this.posY = (int) (event.getRawY() - this.downY);

                int popHeight = this.popup.getHeight();
                int popWidth = this.popup.getWidth();
                // Falls back to the content view's size when the popup reports a non-positive
                // width or height.
                if (popHeight <= 0 || popWidth <= 0) {
                    this.popup.getContentView().measure(0, 0);
                    popHeight = this.popup.getContentView().getHeight();
                    popWidth = this.popup.getContentView().getWidth();
                }

                if (this.navBarMode == 1) {
                    popHeight += TimerPopupHelper.getInstance().getExtraHeight();
                }

                int[] location = new int[2];
                this.anchorView.getLocationOnScreen(location);
                int anchorY = location[1];

                // 设计逻辑：窗口超出锚点y轴下边界
                int yLocation = anchorY + this.anchorView.getHeight() - popHeight;

                int anchorX2 = location[0];

                // 设计逻辑：窗口超出锚点x轴右边界
                int xLocation = anchorX2 + this.anchorView.getWidth() - popWidth;

                // The minimum is applied before the maximum, so if the popup is larger than the
                // anchor, the maximum wins and the popup is pinned to yLocation or xLocation.
                if (this.posY < anchorY) {
                    this.posY = anchorY;
                }

                if (this.posY >= yLocation) {
                    this.posY = yLocation;
                }

                if (this.posX <= anchorX2) {
                    this.posX = anchorX2;
                }

                if (this.posX >= xLocation) {
                    this.posX = xLocation;
                }

                // Width and height of -1 keep the popup's current size; only its position changes.
                this.popup.update(this.posX, this.posY, -1, -1, true);
                break;
            case MotionEvent.ACTION_UP:
                // Reports the final clamped position once per gesture, only if a callback was set.
                if (this.dragListener != null) {
                    this.dragListener.onDrag(this.posX, this.posY);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void setNavBarMode(int mode) {
        this.navBarMode = mode;
    }

    public void setDragListener(DragCallback listener) {
        this.dragListener = listener;
    }

    public interface DragCallback {
        void onDrag(int currentPosX, int currentPosY);
    }
}
