package com.talmeno.custom;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.talmeno.R;
import com.talmeno.interfaces.OnSendClickListener;

/** The board's text input: an edit line at the bottom of the board with a send button. */
public class WhiteInputPop {

    public PopupWindow chat_input_popup;
    private final EditText input;
    private OnSendClickListener listener;

    public WhiteInputPop(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.tk_layout_white_input_pop, null, false);
        input = view.findViewById(R.id.et_input);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null && chat_input_popup.isShowing()) {
                    listener.textChange(s.toString());
                }
            }
        });
        view.findViewById(R.id.tv_send).setOnClickListener(v -> {
            String text = input.getText().toString();
            if (!TextUtils.isEmpty(text) && listener != null) {
                listener.ShowText(text);
            }
            chat_input_popup.dismiss();
        });
        chat_input_popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        chat_input_popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        chat_input_popup.setFocusable(true);
        chat_input_popup.setOutsideTouchable(true);
    }

    /** Shows the input over the bottom of anchor; clear empties it first. */
    public void showBoardPopupWindow(View anchor, boolean clear, OnSendClickListener listener) {
        this.listener = listener;
        if (clear) {
            input.setText("");
        }
        chat_input_popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        input.requestFocus();
    }
}
