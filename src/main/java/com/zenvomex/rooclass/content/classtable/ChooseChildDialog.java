/*
 * Dialog that lists students and lets the user pick one or log out, reporting to an optional
 * Callback. onCreate sets the layout, binds the RecyclerView and buttons, and fills a
 * ChooseChildAdapter with the constructor's list. Picking a row dismisses the dialog and reports
 * that student's id. Logout records a button event, ends the session, dismisses, then notifies.
 */
package com.zenvomex.rooclass.content.classtable;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvomex.rooclass.R;
import com.zenvomex.rooclass.sdk.EventTracker;
import com.zenvomex.rooclass.user.UserSession;
import com.zenvomex.rooclass.data.model.ClassTableModel;

import java.util.List;

import org.json.JSONObject;

public class ChooseChildDialog extends AlertDialog {

    private Callback callback;
    private List<ClassTableModel.StudentInfo> stuList;

    protected ChooseChildDialog(Context context, List<ClassTableModel.StudentInfo> stuList) {
        super(context, R.style.CommonDialog);
        // Back press and outside touches can close it; the callback is not told when that happens.
        setCancelable(true);
        this.stuList = stuList;
    }

    public void setCallback(@Nullable Callback callback) {
        this.callback = callback;
    }

    @BindView(R.id.rv_cards)
    RecyclerView rv_cards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_child);

        // This must follow setContentView, because binding looks the annotated views up in the
        // dialog's content.
        ButterKnife.bind(this);

        if (getWindow() != null)
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ChooseChildAdapter adapter = new ChooseChildAdapter(getContext());
        adapter.setStuList(stuList);
        adapter.setOnItemClickListener((view, position) -> {
            // The dialog is dismissed before the callback runs, and position indexes the same
            // stuList the adapter shows.
            this.dismiss();
            if (callback != null)
                callback.onChildSelected(stuList.get(position).getStuId());
        });
        rv_cards.setAdapter(adapter);
    }

    @OnClick(R.id.btn_logout)
    void logout() {
        //退出登录
        try {
            JSONObject otherParams = new JSONObject();
            otherParams.put("Button_name", "退出登录");
            EventTracker.track("ClassButtonclick", otherParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // UserSession.logout() runs before onLogout, so the callback sees the session already
        // ended.
        UserSession.logout();
        dismiss();
        if (callback != null)
            callback.onLogout();
    }

    @OnClick(R.id.iv_close)
    void closeDialog() {
        dismiss();
    }

    //============================================================
    // callback
    //============================================================

    public interface Callback {

        /**
         * Called after the session has ended and the dialog is dismissed.
         */
        void onLogout();

        /**
         * Receives the chosen student's id after the dialog is dismissed.
         */
        void onChildSelected(String stuId);
    }
}
