package com.zenvomex.corelib.view.scrollpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker: the rows scroll by drag and fling, and always come to rest with one row
 * in the middle, the selected one. Subclasses draw the rows.
 */
public abstract class ScrollPickerView<T> extends View {

    private static final int VISIBLE_COUNT = 3;

    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private List<T> data = new ArrayList<>();
    private OnItemSelectedListener listener;
    private boolean realTime;
    private boolean scrolling;
    private float offset;
    private float lastY;
    private int selected;
    private int notified = -1;

    public ScrollPickerView(Context context) {
        this(context, null);
    }

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
    }

    /** Draws the row {@code position} centred on {@code centerY}; {@code fraction} is 0 in the middle, 1 a row away. */
    protected abstract void drawItem(Canvas canvas, List<T> data, int position, float centerY, float fraction);

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        setSelectedPosition(Math.min(selected, Math.max(0, this.data.size() - 1)), false);
    }

    public void setSelectedPosition(int position) {
        setSelectedPosition(position, false);
    }

    /** Selects a row; a smooth change scrolls to it and tells the listener when it is there. */
    public void setSelectedPosition(int position, boolean smooth) {
        if (data.isEmpty()) {
            return;
        }
        position = Math.max(0, Math.min(position, data.size() - 1));
        scroller.forceFinished(true);
        if (smooth && getItemHeight() > 0) {
            scrollTo(position * getItemHeight());
        } else {
            selected = position;
            notified = position;
            offset = position * getItemHeight();
            invalidate();
        }
    }

    public int getSelectedPosition() {
        return selected;
    }

    /** When on, the listener hears each row that passes the middle, not only the one it stops at. */
    public void setRealTime(boolean realTime) {
        this.realTime = realTime;
    }

    public void setOnSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    protected float getItemHeight() {
        return getHeight() / (float) VISIBLE_COUNT;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        offset = selected * getItemHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getItemHeight();
        if (data.isEmpty() || itemHeight <= 0) {
            return;
        }
        int middle = Math.round(offset / itemHeight);
        for (int i = middle - VISIBLE_COUNT / 2 - 1; i <= middle + VISIBLE_COUNT / 2 + 1; i++) {
            if (i < 0 || i >= data.size()) {
                continue;
            }
            float distance = i * itemHeight - offset;
            drawItem(canvas, data, i, getHeight() / 2f + distance, Math.min(1f, Math.abs(distance) / itemHeight));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                setScrolling(true);
                break;
            case MotionEvent.ACTION_MOVE:
                moveTo(offset + lastY - event.getY());
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                scroller.fling(0, (int) offset, 0, velocity, 0, 0, 0, (int) maxOffset());
                if (scroller.isFinished()) {
                    settle();
                } else {
                    invalidate();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrY());
            if (scroller.isFinished()) {
                settle();
            } else {
                invalidate();
            }
        }
    }

    private float maxOffset() {
        return (data.size() - 1) * getItemHeight();
    }

    private void moveTo(float newOffset) {
        offset = Math.max(0, Math.min(newOffset, maxOffset()));
        selected = Math.round(offset / getItemHeight());
        if (realTime) {
            notifySelected();
        }
        invalidate();
    }

    private void scrollTo(float target) {
        setScrolling(true);
        scroller.startScroll(0, (int) offset, 0, Math.round(target - offset), 250);
        invalidate();
    }

    /** Lines the nearest row up with the middle, then tells the listener. */
    private void settle() {
        float target = Math.round(offset / getItemHeight()) * getItemHeight();
        if (Math.abs(target - offset) >= 1) {
            scrollTo(target);
            return;
        }
        offset = target;
        invalidate();
        notifySelected();
        setScrolling(false);
    }

    private void notifySelected() {
        if (listener != null && selected != notified) {
            notified = selected;
            listener.onItemSelected(this, selected);
        }
    }

    private void setScrolling(boolean scrolling) {
        if (this.scrolling != scrolling) {
            this.scrolling = scrolling;
            if (listener != null) {
                listener.onScrollChanged(scrolling);
            }
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(ScrollPickerView view, int position);

        void onScrollChanged(boolean scrolling);
    }
}
