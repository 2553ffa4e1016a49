/*
 * Dialog that lists the children as cards in a RecyclerView, with close and logout buttons, two
 * agreement links and a version line. The constructor only stores the list; views are bound and
 * the adapter is built in onCreate, when the dialog is first shown. Each action reports through
 * the Callback, which is read at event time and so may be set or cleared after construction:
 * logout after the session is cleared, a rename of the current child, or the id of a tapped child.
 */
package com.zenvomex.classtable.content;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvomex.classtable.R;
import com.zenvomex.classtable.bean.StudentInfo;
import com.zenvomex.rcmpt.AppConfig;
import com.zenvomex.rcmpt.analytics.SensorsAnalytics;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.content.h5.AppH5Activity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

//切换儿童界面
public class ChooseChildDialog extends AlertDialog {

    /**
     * Filled by ButterKnife.bind in onCreate and null before that.
     */
    @BindView(R.id.rv_cards)
    RecyclerView rv_cards;
    @BindView(R.id.tv_user_protocol)
    TextView tv_user_protocol;
    @BindView(R.id.tv_privacy_agreement)
    TextView tv_privacy_agreement;
    @BindView(R.id.tv_info)
    TextView tv_info;


    private List<StudentInfo> stuList;

    private Callback callback;

    public ChooseChildDialog(Context context, List<StudentInfo> stuList) {
        super(context, R.style.CommonDialog);
        this.setCancelable(true);
        this.stuList = stuList;
    }

    /**
     * Each link opens its URL in the in-app web page activity, using the dialog's context.
     */
    private void addTvClick(TextView tv, final String url){
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AppH5Activity.start(getContext(), url);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @OnClick(R.id.iv_close)
    void closeDialog() {
        dismiss();
    }

    @OnClick(R.id.btn_logout)
    void logout() {
        SensorsAnalytics.trackClassButton("退出登录");
        // The session is cleared and the dialog dismissed before the callback runs.
        UserSession.clearSession();
        dismiss();
        if(callback != null) {
            callback.onLogout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_child);
        ButterKnife.bind(this);

        if(getWindow() != null) {
            // The window is resized to wrap its content, after a null check on the window.
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }


        // With a null list no adapter is set, and the card list stays empty.
        if(stuList != null){
            ChooseChildAdapter chooseChildAdapter = new ChooseChildAdapter(getContext());
            chooseChildAdapter.setChildList(stuList);
            chooseChildAdapter.setNameChangeListener(new ChooseChildAdapter.NameChangeListener() {
                @Override
                public void onNicknameChanged(String nickname) {
                    if(callback != null){
                        callback.onNicknameChanged(nickname);
                    }
                }
            });
            // The tapped position indexes the same stuList given to the adapter, so the reported
            // id belongs to that card's child; the dialog is dismissed before the callback runs.
            chooseChildAdapter.setOnItemClickListener((child, pos) -> {
                dismiss();
                if(callback != null){
                    callback.onChildSwitched(stuList.get(pos).getStuId());
                }
            });
            rv_cards.setAdapter(chooseChildAdapter);

        }

        //添加点击
        addTvClick(tv_user_protocol, "http://www.company.example/static/agreement.html");
        addTvClick(tv_privacy_agreement, "http://www.company.example/static/privacy.html");
        tv_info.setText("V " + AppConfig.appVersion+"  ©示例科技");
    }


    public void setCallback(@Nullable Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onLogout();

        void onNicknameChanged(String nickname);

        void onChildSwitched(String stuId);//选中某个孩子后的回调
    }

}
