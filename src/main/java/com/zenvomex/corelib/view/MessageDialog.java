/*
 * Builds a confirm-style dialog in one of two modes, chosen by the constructor: a left and right
 * button pair, or a single button. The mode flag must be set before initListeners, because
 * inflation reads it to choose the layout and to decide which button fields get bound; the other
 * mode's fields stay null. Default listeners close the dialog, and callers can replace them,
 * change texts and chain calls on the returned instance. show() does nothing when the owning
 * Activity is already finishing.
 */
package com.zenvomex.corelib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvomex.corelib.R;
import com.zenvomex.corelib.util.StringUtils2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class MessageDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;
    private TextView singleButton;
    /**
     * Holds this dialog so the click handlers can pass it to listener callbacks as their Dialog
     * argument.
     */
    private MessageDialog owner;
    /**
     * True selects the single-button layout; false selects the two-button layout.
     */
    private boolean shortButton = false;

    /**
     * Title-only form: the content and both buttons start hidden, because empty strings hide them.
     */
    public MessageDialog(Context context, String title) {
        super(context, R.style.dialog_text);
        initListeners();
        setTitleText(title);
        setContentText("");
        setLeftButtonText("");
        setRightButtonText("");
    }

    public MessageDialog(Context context, String title, String content, String leftBtnText, String rightBtnText) {
        super(context, R.style.dialog_text);
        initListeners();
        setTitleText(title);
        setContentText(content);
        setLeftButtonText(leftBtnText);
        setRightButtonText(rightBtnText);
    }

    public MessageDialog(Context context, String title, String content, String singleBtnText) {
        super(context, R.style.dialog_text);
        // Set before initListeners, since inflateLayout reads it. The field initializer has
        // already run at this point, so this assignment is the value that counts.
        shortButton = true;
        initListeners();
        setTitleText(title);
        setContentText(content);
        setSingleButtonText(singleBtnText);
    }

    private MessageDialog inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // For example, the single-button constructor picks dialog_text_short_button and binds only
        // btn_single, which leaves leftButton and rightButton null.
        View layout = inflater.inflate(
                shortButton ? R.layout.dialog_text_short_button : R.layout.dialog_text_button,
                null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addContentView(layout, layoutParams);
        titleView = layout.findViewById(R.id.tv_title);
        contentView = layout.findViewById(R.id.tv_content);
        if (shortButton) {
            singleButton = layout.findViewById(R.id.btn_single);
            singleButton.getPaint().setFakeBoldText(true);
        } else {
            leftButton = layout.findViewById(R.id.btn_left);
            rightButton = layout.findViewById(R.id.btn_right);
            leftButton.getPaint().setFakeBoldText(true);
            rightButton.getPaint().setFakeBoldText(true);
        }
        setContentView(layout);
        return this;
    }

    private void initListeners() {
        owner = this;
        inflateLayout();
        // Installs default handlers that only dismiss; a later call to the matching setter
        // replaces them.
        if (shortButton) {
            setSingleButtonListener(new MessageDialog.SingleButtonListener() {
                @Override
                public void onSingleClick(Dialog owner) {
                    dismiss();
                }
            });
        } else {
            setDoubleButtonListener(new MessageDialog.DoubleButtonListener() {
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
    }

    public MessageDialog setCancelableOption(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public MessageDialog setTitleText(String text) {
        if (StringUtils2.isEmpty(text)) {
            titleView.setVisibility(View.GONE);
            // With no title in single-button mode, the body text size becomes 16, in scaled
            // pixels, the unit this TextView overload uses.
            if (shortButton) {
                contentView.setTextSize(16);
            }
        } else {
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public MessageDialog setContentText(String text) {
        if (StringUtils2.isEmpty(text)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(text);
            contentView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public MessageDialog setSingleButtonText(String text) {
        // Call only in single-button mode, the only mode that binds singleButton.
        if (StringUtils2.isEmpty(text)) {
            singleButton.setVisibility(View.GONE);
        } else {
            singleButton.setText(text);
            singleButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public MessageDialog setLeftButtonText(String text) {
        // Call only in two-button mode, where leftButton is bound; the same holds for
        // setRightButtonText.
        if (StringUtils2.isEmpty(text)) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setText(text);
            leftButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public MessageDialog setRightButtonText(String text) {
        if (StringUtils2.isEmpty(text)) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setText(text);
            rightButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * The null checks make this a no-op in single-button mode. The right button only calls the
     * listener, so a replacement listener must dismiss the dialog itself if the dialog should
     * close. The left button always dismisses first and then calls the listener.
     */
    public MessageDialog setDoubleButtonListener(final DoubleButtonListener listener) {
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
                    MessageDialog.this.dismiss();
                    if (listener != null)
                        listener.onLeftClick(owner);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        return this;
    }

    /**
     * Like the right button, the single button does not dismiss on its own; with a null listener a
     * click only reaches the tracker.
     */
    public MessageDialog setSingleButtonListener(final SingleButtonListener listener) {
        if (singleButton != null) {
            singleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onSingleClick(owner);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        return this;
    }

    /**
     * Callback pair for two-button mode; each method receives the dialog that was clicked.
     */
    public abstract static class DoubleButtonListener {
        public abstract void onLeftClick(Dialog dialog);

        public abstract void onRightClick(Dialog dialog);
    }

    public abstract static class SingleButtonListener {
        public abstract void onSingleClick(Dialog dialog);
    }

    @Override
    public void show() {
        //先判断Context是否为Activity，如果是，再判断Activity是否已看finish
        if (getContext() != null) {
            // Showing is skipped for a finishing Activity; other contexts are shown without that
            // check.
            if (getContext() instanceof Activity) {
                if (!((Activity) getContext()).isFinishing()) {
                    super.show();
                }
            } else {
                super.show();
            }
        }
    }
}
