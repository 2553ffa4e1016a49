// Stand-in for the swipeloadview library (not served): the load-more footer, one line of text
// that reads "loading", shows the error (tap to retry) or stays empty.
package com.missmess.swipeloadview;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DefaultLoadMoreView {

    protected TextView footTextView;

    public View create(LayoutInflater inflater, View.OnClickListener retryListener) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setGravity(Gravity.CENTER);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footTextView = new TextView(inflater.getContext());
        footTextView.setGravity(Gravity.CENTER);
        footTextView.setOnClickListener(retryListener);
        footTextView.setClickable(false);
        root.addView(footTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    public void showLoading() {
        footTextView.setText("正在加载…");
        footTextView.setClickable(false);
    }

    public void showError(CharSequence msg) {
        footTextView.setText(msg);
        footTextView.setClickable(true);
    }

    public void showNormal() {
        footTextView.setText("");
        footTextView.setClickable(false);
    }
}
