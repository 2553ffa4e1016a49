/*
 * Caps a ListView's height so that only a set number of rows show at once. When the adapter holds
 * more rows than the stored count, the height becomes the first row's measured height times that
 * count; otherwise the list wraps its content. Both setAdapter and setFixItemCount rerun the
 * calculation, so the two calls can come in either order.
 */
package com.zalnotra.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose height is limited to a fixed number of items.
 */

public class FixItemListView extends ListView {
    /**
     * Row limit. It stays zero until setFixItemCount is called, and zero makes resetListViewHeight
     * return early.
     */
    private int mMaxItemCount;

    public FixItemListView(Context context) {
        super(context);
    }

    public FixItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixItemListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        resetListViewHeight(mMaxItemCount);
    }

    public void setFixItemCount(int maxItemCount) {
        mMaxItemCount = maxItemCount;
        resetListViewHeight(maxItemCount);
    }

    private void resetListViewHeight(int maxItemCount) {
        ListAdapter mListAdapter = getAdapter();
        // With no adapter or a zero limit, the current layout params are kept as they are.
        if (mListAdapter == null || maxItemCount == 0) return;

        // The height is recomputed on every call, so a new adapter is measured against the stored
        // count. An empty adapter leaves the height untouched.
        if (mListAdapter.getCount() > 0) {
            LinearLayout.LayoutParams params;
            mMaxItemCount = maxItemCount;
            View firstView = mListAdapter.getView(0, null, this);
            // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so the row takes its natural
            // height. Every row is assumed to be as tall as this first one.
            firstView.measure(0, 0);
            int firstItemHeight = firstView.getMeasuredHeight();
            if (mListAdapter.getCount() <= maxItemCount) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                // Example: rows 48 px tall, a limit of 3 and 10 items give a height of 144 px.
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, firstItemHeight * maxItemCount);
            }
            // New params replace the old ones, so any margins set earlier are lost.
            setLayoutParams(params);
        }
    }
}
