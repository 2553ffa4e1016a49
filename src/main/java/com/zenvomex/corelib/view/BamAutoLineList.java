/*
 * Arranges children left to right and wraps to a new row when the running row width, margins
 * included, would pass the available width. onMeasure counts the rows to size the view, and
 * onLayout repeats the same walk to place each child. Both passes skip GONE children and drop the
 * right margin of child index 0. The view always takes the full width of its measure spec. Its
 * height is the row count times one child's height, so rows are spaced as if all children shared
 * that height.
 */
package com.zenvomex.corelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class BamAutoLineList extends ViewGroup {

    public BamAutoLineList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public BamAutoLineList(Context context) {
        super(context);
    }

    /**
     * Only MarginLayoutParams are accepted because both passes cast each child's params to read
     * its margins.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return super.checkLayoutParams(p) && p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        return new MarginLayoutParams(params);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        //子View的数量
        int cCount = getChildCount();

        //当前行宽
        int cWidth = 0;
        //到当前行为止的总高度
        int cHeight = 0;

        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int lines = 0;

        for(int i=0;i<cCount;i++){
            View childView = getChildAt(i);

            //首先判断childView 是否是显示的。
            if(childView.getVisibility() == GONE){
                continue;
            }
            MarginLayoutParams clp = (MarginLayoutParams)childView.getLayoutParams();

            int childLeftMargin = clp.leftMargin;
            int childRightMargin = clp.rightMargin;
            int childTopMargin = clp.topMargin;
            int childBottomMargin = clp.bottomMargin;
            if (i == 0) {
                childRightMargin = 0;
            }

            // Children are measured with an unspecified spec, so each one reports its preferred
            // size whatever this view's width is.
            childView.measure(0, 0);

            //第i个子View的宽度
            int cw = childView.getMeasuredWidth();
            //第i个子View的高度
            int ch = childView.getMeasuredHeight() + childTopMargin + childBottomMargin;


            // Example: with width 100 and three 40px children without margins, the sum goes 40,
            // then 80, then 120. The third child wraps to row 1, which restarts at 40.
            cWidth = cWidth + cw + childLeftMargin + childRightMargin;

            //大于最大的宽度
            if(cWidth>maxWidth){
                lines++;
                //新行的宽度
                cWidth = cw;
            }

            // After each child the height becomes (rows so far + 1) times that child's height. The
            // last visible child's height therefore decides the final value, and with no visible
            // children the height is 0.
            cHeight =lines*ch+ch;
        }
        height = cHeight;

        width = maxWidth;

        setMeasuredDimension(width,height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int cCount = getChildCount();

        int lines = 0;
        int maxWidth = r-l; //最大行宽

        int cWidth = 0; //当前行宽
        int cHeight = 0; //当前行高

        for(int i=0;i<cCount;i++){
            View childView = getChildAt(i);
            if(childView.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams clp = (MarginLayoutParams)childView.getLayoutParams();

            int childLeftMargin = clp.leftMargin;
            int childTopMargin = clp.topMargin;
            int childRightMargin = clp.rightMargin;
            int childBottomMargin = clp.bottomMargin;

            //第一行的第一个
            if (i == 0) {
                childRightMargin = 0;
            }

            //第i个子View的宽度和高度
            int cw = childView.getMeasuredWidth();

            int ch = childView.getMeasuredHeight() + childTopMargin + childBottomMargin;


            // Widths must be added exactly as in onMeasure, so that each child wraps at the same
            // index in both passes.
            cWidth = cWidth + cw + childLeftMargin + childRightMargin;

            cHeight = (lines+1)*ch;


            if(cWidth >maxWidth){
                lines++;
                cHeight = (lines+1)*ch;
                cWidth = cw;
            }

            //line           X1  Y1                   X2 Y2
            int Y1 = cHeight-ch+childTopMargin;
            int Y2 = cHeight;
            // The child's right edge is the running row width and its left edge is one child width
            // back, so its left margin lies just before it.
            int X1 = cWidth-cw;
            int X2 = cWidth;

            //宽度和高度
            childView.layout(X1,Y1,X2,Y2);
            childView.measure(cw, ch);
        }
        // Parent relayout is requested only when this view's bounds change and the parent is a ViewGroup.
        if (changed && getParent() instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) getParent();
            viewGroup.requestLayout();
        }
    }

}
