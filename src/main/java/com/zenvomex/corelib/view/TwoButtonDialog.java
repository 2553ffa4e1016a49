/*
 * Shows a dialog with an optional title, an optional body text and two buttons over a half-dimmed
 * background. Construction inflates the layout, binds all four views and installs a default
 * listener that dismisses on either button, then applies the title if one is given. Setters hide a
 * view when given an empty string and return the dialog for chaining, and setButtonListener
 * replaces the click behaviour.
 */
package com.zenvomex.corelib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvomex.corelib.R;
import com.zenvomex.corelib.util.StringUtils2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class TwoButtonDialog extends Dialog {

    /**
     * Self-reference handed to ButtonListener callbacks as their Dialog argument.
     */
    protected TwoButtonDialog owner;
    protected TextView titleView;
    protected TextView contentView;
    protected TextView leftButton;
    protected TextView rightButton;

    /**
     * Without a title argument, the title view keeps whatever the layout declares until
     * setTitleText is called.
     */
    public TwoButtonDialog(Context context) {
        super(context, R.style.dialog_text);
        initListeners();
    }

    public TwoButtonDialog(Context context, String title) {
        super(context, R.style.dialog_text);
        initListeners();
        setTitleText(title);
    }

    private TwoButtonDialog inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_text, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addContentView(layout, layoutParams);
        titleView = layout.findViewById(R.id.tv_title);
        contentView = layout.findViewById(R.id.tv_content);
        leftButton = layout.findViewById(R.id.btn_left);
        rightButton = layout.findViewById(R.id.btn_right);
        leftButton.getPaint().setFakeBoldText(true);
        rightButton.getPaint().setFakeBoldText(true);
        setContentView(layout);
        // A dimAmount of 0.5 darkens what lies behind the window by half, and FLAG_DIM_BEHIND
        // makes the window apply it.
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.dimAmount = 0.5f;
        getWindow().setAttributes(windowParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return this;
    }

    /**
     * Must run in both constructors before any setter, because it assigns the view fields the
     * setters use.
     */
    private void initListeners() {
        owner = this;
        inflateLayout();
        setButtonListener(new ButtonListener() {
            @Override
            public void onLeftClick(Dialog owner) {
                dismiss();
            }

            @Override
            public void onRightClick(Dialog owner) {
                dismiss();
            }
        });
    }

    public TwoButtonDialog setCancelableOption(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public TwoButtonDialog setTitleText(String text) {
        // Empty text collapses the view with GONE, and non-empty text shows it again, so these
        // setters can be repeated.
        if (StringUtils2.isEmpty(text)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public TwoButtonDialog setContentText(String text) {
        if (StringUtils2.isEmpty(text)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(text);
            contentView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public TwoButtonDialog setLeftButtonText(String text) {
        if (StringUtils2.isEmpty(text)) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setText(text);
            leftButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public TwoButtonDialog setRightButtonText(String text) {
        if (StringUtils2.isEmpty(text)) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setText(text);
            rightButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * The two buttons behave differently. The right one only calls the listener, so a replacement
     * must dismiss if the dialog should close. The left one dismisses first and then calls the
     * listener. With a null listener, the right button only reports the click to the tracker.
     */
    public TwoButtonDialog setButtonListener(final ButtonListener listener) {
        if (rightButton != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onRightClick(owner);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (listener != null)
                        listener.onLeftClick(owner);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        return this;
    }


    /**
     * Callbacks for the two buttons; each receives the clicked dialog.
     */
    public abstract static class ButtonListener {
        public abstract void onLeftClick(Dialog owner);

        public abstract void onRightClick(Dialog owner);
    }
}
