/*
 * Forces every RecyclerView child to itemWidth by rewriting its layout params whenever offsets are
 * requested; the offsets themselves stay at the default.
 */
package com.zenvomex.classtable.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GalleryItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Package-private layout width in pixels; 0 until set.
     */
    int itemWidth;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        lp.width = itemWidth;
        view.setLayoutParams(lp);
        super.getItemOffsets(outRect, view, parent, state);
    }
}
