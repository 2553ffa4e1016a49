package com.zenvomex.classtable.content;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvomex.classtable.R;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.ToastUtils2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

//修改孩子昵称
/**
 * Edits the nickname of one child. The server offers no call to rename a child, so a confirmed
 * name only goes to the listener, and the callers show it and keep it in the session.
 */
public class ChangeNicknameDialog extends Dialog {

    private final String nickname;
    private OnNicknameChangeListener listener;

    private EditText et_nickname;

    /**
     * @param stuId    the child being renamed (the name is changed locally only)
     * @param nickname the current name, shown for editing
     */
    public ChangeNicknameDialog(Context context, String stuId, String nickname) {
        super(context, R.style.CommonDialog);
        this.nickname = nickname;
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_nickname);
        et_nickname = findViewById(R.id.et_nickname);
        TextView btn_cancel = findViewById(R.id.btn_cancel);
        TextView btn_confirm = findViewById(R.id.btn_confirm);

        if (!StringUtils2.isEmpty(nickname)) {
            et_nickname.setText(nickname);
            et_nickname.setSelection(et_nickname.getText().length());
        }
        btn_cancel.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btn_confirm.setOnClickListener(v -> {
            onConfirm();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Line breaks are dropped and the ends trimmed; an empty name keeps the dialog open.
     */
    private void onConfirm() {
        String name = et_nickname.getText().toString().replace("\r", "").replace("\n", "").trim();
        if (StringUtils2.isEmpty(name)) {
            ToastUtils2.show(getContext(), "昵称不能为空");
            return;
        }
        dismiss();
        if (listener != null && !name.equals(nickname)) {
            listener.onNicknameChange(name);
        }
    }

    public ChangeNicknameDialog setOnNicknameChangeListener(OnNicknameChangeListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnNicknameChangeListener {
        void onNicknameChange(String nickname);
    }
}
