/*
 * Shows a dialog with an optional title, an optional body text and a close icon. The constructor
 * inflates the layout and binds the close icon before it applies the title and content, so the
 * view fields are set by the time the setters use them. Each setter hides its text view when
 * StringUtils2 reports the string as empty, and can be called again later, chaining on the
 * returned dialog.
 */
package com.zenvomex.corelib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvomex.corelib.R;
import com.zenvomex.corelib.util.StringUtils2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class LongTextDialog extends Dialog {

    protected ImageView closeView;
    protected TextView titleView;
    protected TextView contentView;

    public LongTextDialog(Context context, String title, String content) {
        super(context, R.style.dialog_text);
        // Must run before the setters below, because inflation assigns titleView and contentView,
        // which they dereference.
        initListeners();
        setTitleText(title);
        setContentText(content);
    }

    private LongTextDialog inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_long_text, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addContentView(layout, layoutParams);
        titleView = (TextView) layout.findViewById(R.id.tv_title);
        contentView = (TextView) layout.findViewById(R.id.tv_info);
        closeView = (ImageView) layout.findViewById(R.id.iv_close);
        setContentView(layout);
        return this;
    }

    private void initListeners() {
        inflateLayout();
        // Tapping the close icon dismisses the dialog, then passes the view to the analytics
        // auto-track helper.
        closeView.setOnClickListener(view -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }


    public LongTextDialog setTitleText(String title) {
        // An empty title collapses the view with GONE so it takes no space. A non-empty one shows
        // it again, which undoes an earlier hide.
        if (StringUtils2.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public LongTextDialog setContentText(String content) {
        if (StringUtils2.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
