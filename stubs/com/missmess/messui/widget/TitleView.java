// Stand-in for the messui screen-framework library (not served): the title bar, a FrameLayout with
// a navigate (back) button at the start, the title in the middle and an optional view at the end.
package com.missmess.messui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleView extends FrameLayout {

    private final TextView navigateView;
    private final TextView titleView;
    private View rightView;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams tlp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        tlp.leftMargin = tlp.rightMargin = pad * 5;
        addView(titleView, tlp);

        navigateView = new TextView(context);
        navigateView.setGravity(Gravity.CENTER_VERTICAL);
        navigateView.setPadding(pad, 0, pad, 0);
        navigateView.setVisibility(GONE);
        navigateView.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        addView(navigateView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /** Shows the navigate button with this icon; 0 hides it. A tap goes back. */
    public void setNavigateIcon(int drawableRes) {
        navigateView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        navigateView.setVisibility(drawableRes == 0 ? GONE : VISIBLE);
    }

    public void setNavigateTextColor(int color) {
        navigateView.setTextColor(color);
    }

    public void setRightView(View view) {
        if (rightView != null) {
            removeView(rightView);
        }
        rightView = view;
        if (view != null) {
            addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        }
    }
}
