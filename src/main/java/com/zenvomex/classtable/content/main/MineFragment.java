/*
 * Shows the "mine" tab: the student's avatar and name, an eye-protection switch, entry rows for
 * orders, service, supervision and give-lesson, plus logout and agreement links. One process-wide
 * instance is handed ClassInfo by MainActivity through bindClassInfo, which may arrive before the
 * views exist, so the data is kept in classInfo and applied again in initView. Actions that affect
 * the activity go through the Handler from setHandler: code 4 on logout and code 2 after a child
 * switch. onDestroy drops the data and hides the name row and switch icon until the next bind
 * shows them again.
 */
package com.zenvomex.classtable.content.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvomex.classtable.R;
import com.zenvomex.classtable.R2;
import com.zenvomex.classtable.content.ChangeNicknameDialog;
import com.zenvomex.classtable.content.CustomServiceActivity;
import com.zenvomex.classtable.content.GiveClassActivity;
import com.zenvomex.classtable.content.ParentSuperviseActivity;
import com.zenvomex.classtable.content.order.OrderActivity;
import com.zenvomex.classtable.manager.EyeProtectionManager;
import com.zenvomex.classtable.bean.ClassInfo;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.ToastUtils2;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.rcmpt.AppConfig;
import com.zenvomex.rcmpt.analytics.SensorsAnalytics;
import com.zenvomex.rcmpt.base.BaseFragment;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.content.h5.AppH5Activity;
import com.bumptech.glide.Glide;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.LoadViewBuilderRaw;
import com.missmess.messui.builtin.RefreshBuilderRaw;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.missmess.messui.builtin.TitleBuilderRaw;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MineFragment extends BaseFragment {

    @BindView(R2.id.space_status_bar) Space space_status_bar;

    @BindView(R2.id.ll_nickname_root) LinearLayout ll_nickname_root;
    @BindView(R2.id.iv_avatar) ImageView iv_avatar;
    @BindView(R2.id.tv_nickname) TextView tv_nickname;
    @BindView(R2.id.iv_honeybee) ImageView iv_honeybee;

    @BindView(R2.id.iv_change_children) ImageView iv_change_children;

    @BindView(R2.id.rl_order) RelativeLayout rl_order;
    @BindView(R2.id.rl_eye_protection) RelativeLayout rl_eye_protection;
    @BindView(R2.id.rl_custom_service) RelativeLayout rl_custom_service;
    @BindView(R2.id.rl_study) RelativeLayout rl_study;
    @BindView(R2.id.rl_parent_supervise) RelativeLayout rl_parent_supervise;
    @BindView(R2.id.view_line_study) View view_line_study;
    @BindView(R2.id.sb_eye_protection) Switch sb_eye_protection;
    @BindView(R2.id.tv_info) TextView tv_info;
    @BindView(R2.id.btn_logout) Button btn_logout;

    @BindView(R2.id.tv_user_protocol) TextView tv_user_protocol;
    @BindView(R2.id.tv_privacy_agreement) TextView tv_privacy_agreement;

    /**
     * The same object the activity bound; the nickname dialog and the child switch change it in
     * place.
     */
    private ClassInfo classInfo;
    /**
     * When it was never set, logout finishes the host activity directly instead of posting code 4.
     */
    private Handler parentHandler;
    /**
     * onDestroy does not reset this, so getInstance keeps returning the same fragment after its
     * views are destroyed.
     */
    private static MineFragment instance;

    /**
     * Created on first call with an empty arguments bundle; every later call returns that
     * instance.
     */
    public static MineFragment getInstance() {
        if (instance == null) {
            Bundle bundle = new Bundle();
            instance = new MineFragment();
            instance.setArguments(bundle);
        }
        return instance;
    }

    private void adjustStatusBarHeight() {
        // Sizes the spacer to the status bar height, so content starts below the transparent
        // status bar that MainActivity sets.
        space_status_bar.getLayoutParams().height = ViewUtils.getStatusBarHeight(getContext());
    }

    private void setupViews(){
        // Runs after layout so the button width is measured; for a 300 px button the bee moves 150
        // px and becomes visible. The null check covers views unbound before the post runs.
        btn_logout.post(() -> {
            if (btn_logout == null) return;
            float min = btn_logout.getWidth() / 2F;
            iv_honeybee.setTranslationX(min);
            iv_honeybee.setAlpha(1);
        });

        String info = "V " + AppConfig.appVersion + "  ©示例科技";
        // The vivo channel adds a second line to the info text and widens line spacing to 1.3.
        if ("vivo".equals(AppConfig.channel)) {
            info += "\n电话：010-12345678";
            tv_info.setLineSpacing(0, 1.3f);
        }
        tv_info.setText(info);

        // getInstance is called so the manager exists before its static enabled flag is read.
        EyeProtectionManager.getInstance();
        // Set before the change listener is attached below, so showing the saved state does not
        // call enable or disable.
        sb_eye_protection.setChecked(EyeProtectionManager.enabled);

        iv_change_children.setOnClickListener(this::onChangeChildrenClick);
        ll_nickname_root.setOnClickListener(this::onNicknameClick);
        rl_order.setOnClickListener(this::onOrderClick);
        rl_study.setOnClickListener(this::onStudyClick);
        rl_eye_protection.setOnClickListener(this::onEyeProtectionClick);

        rl_parent_supervise.setOnClickListener(this::onParentSuperviseClick);
        rl_custom_service.setOnClickListener(this::onServiceClick);
        btn_logout.setOnClickListener(this::onLogoutClick);
        tv_user_protocol.setOnClickListener(this::onUserProtocolClick);
        tv_privacy_agreement.setOnClickListener(this::onPrivacyClick);
        sb_eye_protection.setOnCheckedChangeListener(this::onEyeProtectionChanged);
    }

    private void refreshUserInfo() {
        // A no-op until both views and data exist; initView calls bindClassInfo again to cover
        // data that arrived early.
        if (tv_nickname == null || classInfo == null) return;
        //设置昵称
        ViewUtils.setTextOrHide(tv_nickname, classInfo.getStuName());
        if (StringUtils2.isEmpty(classInfo.getStuAvatar())){
            // An empty avatar falls back to the default drawable instead of a Glide load.
            iv_avatar.setImageResource(R.drawable.bg_index_avatar);
        } else {
            Glide.with(getContext()).load(classInfo.getStuAvatar()).into(iv_avatar);
        }

        // These two steps undo the hiding done in onDestroy.
        if (iv_change_children.getVisibility() == View.GONE) {
            iv_change_children.setVisibility(View.VISIBLE);
        }
        if (ll_nickname_root.getAlpha() == 0) {
            ll_nickname_root.setAlpha(1);
        }
    }

    public void setHandler(Handler parentHandler) {
        this.parentHandler = parentHandler;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setPageName("我的");
        adjustStatusBarHeight();
        setupViews();
        // Applies data bound before the views were created.
        if (classInfo != null) bindClassInfo(classInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the data and view state are cleared here; the static instance stays.
        classInfo = null;

        if (tv_nickname != null) tv_nickname.setText("");
        if (ll_nickname_root != null) ll_nickname_root.setAlpha(0);
        if (iv_change_children != null) iv_change_children.setVisibility(View.GONE);
    }

    public void bindClassInfo(ClassInfo classInfo) {
        // Safe to call before initView, since refreshUserInfo and the row checks below skip
        // unbound views.
        this.classInfo = classInfo;
        refreshUserInfo();

        // Only a value of 1 shows the give-lesson row and its divider; any other value hides both.
        if (this.classInfo.getIsShowGiveLessonButton() == 1) {
            if (rl_study != null) rl_study.setVisibility(View.VISIBLE);
            if (view_line_study != null) view_line_study.setVisibility(View.VISIBLE);
        } else {
            if (rl_study != null) rl_study.setVisibility(View.GONE);
            if (view_line_study != null) view_line_study.setVisibility(View.GONE);
        }
    }

    @Override
    public void buildLayout(BuilderKit<TitleBuilderRaw, LoadViewBuilderRaw, RefreshBuilderRaw, SystemUIBuilderRaw> builder) {
    }


    // 点击事件


    @SensorsDataInstrumented
    private void onLogoutClick(View v) {
        SensorsAnalytics.trackClassButton("退出登录");
        // The session is cleared before the login route opens, then the host closes through code 4
        // or directly.
        UserSession.clearSession();
        ARouter.getInstance().build("/login/login").navigation();
        if (parentHandler != null) {
            Message message = new Message();
            message.what = 4;
            parentHandler.sendMessage(message);
        } else {
            getActivity().finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onOrderClick(View v) {
        Intent intent = new Intent(getContext() , OrderActivity.class);
        getContext().startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onParentSuperviseClick(View v) {
        Intent intent = new Intent(getContext(), ParentSuperviseActivity.class);
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onEyeProtectionClick(View v) {
        // Tapping the row flips the switch, which runs onEyeProtectionChanged.
        sb_eye_protection.setChecked(!sb_eye_protection.isChecked());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onServiceClick(View v) {
        Intent intent = new Intent(getContext(), CustomServiceActivity.class);
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onNicknameClick(View v) {
        // Without data only the click is tracked.
        if (classInfo == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        ChangeNicknameDialog changeNicknameDialog = new ChangeNicknameDialog(getContext(), classInfo.getStuId(), classInfo.getStuName());
        // A new nickname updates the label, the cached ClassInfo and both session name fields.
        changeNicknameDialog.setOnNicknameChangeListener((str) -> {
            tv_nickname.setText(str);
            classInfo.setStuName(str);
            UserSession.setDisplayName(str);
            UserSession.setStudentName(str);
        });

        changeNicknameDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onChangeChildrenClick(View view) {
        if (classInfo == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // A single child shows a toast instead of switching.
        if (classInfo.getStuList().size() == 1){
            ToastUtils2.show(getContext(), "没有其他孩子可以切换哦");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // Moves to the entry after the current student, wrapping around: with 3 children and the
        // current at index 2, index 3 ≥ 3 becomes 0. If the current id is not in the list, nothing
        // changes.
        for (int i = 0; i < classInfo.getStuList().size(); i++) {
            ClassInfo.StudentItem item = classInfo.getStuList().get(i);
            if (item.getStuId().equals(classInfo.getStuId())) {
                item.setCurrent(false);
                int index = i + 1;
                if (index >= classInfo.getStuList().size()) {
                    index = 0;
                }

                ClassInfo.StudentItem nextItem = classInfo.getStuList().get(index);
                nextItem.setCurrent(true);
                classInfo.setStuId(nextItem.getStuId());
                classInfo.setStuName(nextItem.getStuName());
                classInfo.setStuAvatar(nextItem.getStuAvatar());

                UserSession.setSid(nextItem.getStuId());
                UserSession.setStuId(nextItem.getStuId());
                UserSession.setDisplayName(nextItem.getStuName());
                UserSession.setStudentName(nextItem.getStuName());
                if (StringUtils2.isEmpty(nextItem.getStuAvatar())){
                    iv_avatar.setImageResource(R.drawable.bg_index_avatar);
                } else {
                    Glide.with(getContext()).load(nextItem.getStuAvatar()).into(iv_avatar);
                }
                tv_nickname.setText(nextItem.getStuName());

                // Code 2 makes the activity start the index auto-refresh, which fetches data for
                // the student id just stored.
                if (parentHandler != null) {
                    Message msg = new Message();
                    msg.what = 2;
                    parentHandler.sendMessage(msg);
                }
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onStudyClick(View view) {
        // Without data or a give-lesson URL only the click is tracked.
        if (classInfo == null || StringUtils2.isEmpty(classInfo.getGiveLessonUrl())) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // The user id and app="android" (quotes included) are appended as the query string.
        String url = classInfo.getGiveLessonUrl() + "?userId=" + UserSession.getUid() + "&app=\"android\"";
        Intent intent = new Intent(getContext(), GiveClassActivity.class);
        intent.putExtra("url", url);
        getContext().startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public void onEyeProtectionChanged(CompoundButton view, boolean checked) {
        if (checked) {
            // When enable reports false the switch is reset to off, and that change runs this
            // listener again with false, which calls disable.
            if (!EyeProtectionManager.getInstance().enable(getContext(), 2) ) {
                sb_eye_protection.setChecked(false);
            }
        } else {
            EyeProtectionManager.getInstance().disable();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onUserProtocolClick(View view) {
        // Opens the fixed user agreement page in the in-app web activity.
        AppH5Activity.start(getContext(),"http://www.school-app.example/static/agreement.html");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onPrivacyClick(View view) {
        // Opens the fixed privacy page in the same web activity.
        AppH5Activity.start(getContext(), "http://www.school-app.example/static/privacy.html");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
