/*
 * Wrapping flow layout. onMeasure measures all children, then compute walks them in order and
 * wraps to a new row when the next child plus its margins would pass the width. compute stores
 * each child's final bounds as a Rect in the child's tag. onLayout only reads those tags back, so
 * onMeasure must have run for the current children first. Width is the spec size when exact, the
 * end of the single row when wrap_content fits on one line, and otherwise the full width.
 */
package com.zenvomex.corelib.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //计算
    private Map<String, Integer> compute(int width) {
        //初始化top和left
        int left = getPaddingLeft(), top = getPaddingTop();

        //纪录每一次换行的最大行高
        int lineMaxHeight = 0;
        // Stays true only while no child has wrapped, and decides whether the reported width is
        // the row end or the whole width.
        boolean isUseOneLine = true;

        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int childMeasuredWidth = childView.getMeasuredWidth();
            int childMeasuredHeight = childView.getMeasuredHeight();
            //获取布局参数
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) childView.getLayoutParams();

            //子View的宽和高 加上 子View的上下左右的的外边距
            childMeasuredWidth = childMeasuredWidth + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            childMeasuredHeight = childMeasuredHeight + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;

            //如果累加上当前子View的宽度 ,大于整体宽度则换行
            if (left + childMeasuredWidth > width) {
                // On a wrap the next row starts below the tallest child of the finished row, and
                // the tallest-height tracker restarts from this child.
                top = top + lineMaxHeight;
                left = getPaddingLeft();
                isUseOneLine = false;
                lineMaxHeight = childMeasuredHeight;
            }

            //纪录一行最大高度
            lineMaxHeight = Math.max(lineMaxHeight, childMeasuredHeight);

            //累加宽度
            left = left + childMeasuredWidth;

            // The stored bounds exclude margins: left is the slot start plus leftMargin, and right
            // is the slot end minus rightMargin. Example: with paddingLeft 0, width 100 and two
            // 60px slots, the first slot spans 0 to 60. The second wraps and spans 0 to 60 again,
            // one row lower.
            Rect rect = new Rect(
                    //LEFT
                    left - childMeasuredWidth + marginLayoutParams.leftMargin,
                    //TOP
                    top + marginLayoutParams.topMargin,
                    //RIGHT
                    left - marginLayoutParams.rightMargin,
                    //BOTTOM
                    top + childMeasuredHeight - marginLayoutParams.bottomMargin
            );
            // The tag carries the bounds to onLayout and replaces any tag set on the child
            // elsewhere.
            childView.setTag(rect);
        }

        //保存测量的宽高
        Map<String, Integer> map = new HashMap<>();
        if (isUseOneLine) {
            // Here left includes paddingLeft but not paddingRight.
            map.put("allChildWidth", left);
        } else {
            // 表示需要换行 那就宽度填充满
            map.put("allChildWidth", width);
        }
        // top is the start of the last row, so adding that row's tallest child and the bottom
        // padding gives the content height.
        map.put("allChildHeight", top + lineMaxHeight + getPaddingBottom());
        return map;
    }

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
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);

            // Each child must already hold the Rect that compute set during onMeasure.
            Rect rect = (Rect) getChildAt(i).getTag();
            // 布置子View
            childView.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only the right padding is subtracted, because compute starts left at paddingLeft and
        // compares against this right-hand limit.
        int measureWidth = width - getPaddingRight();
        //计算
        Map<String, Integer> map = compute(measureWidth);
        int measuredWidth = 0;
        int measuredHeight = 0;

        //刚刚好的取值 自定义计算
        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = width;
        } else if (widthMode == MeasureSpec.AT_MOST) {//wrap_content
            // Under an UNSPECIFIED width mode neither branch runs, so measuredWidth stays 0.
            measuredWidth = map.get("allChildWidth");
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else {

            measuredHeight = map.get("allChildHeight");
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

}
