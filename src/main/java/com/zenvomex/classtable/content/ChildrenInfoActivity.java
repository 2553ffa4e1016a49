/*
 * Shows one child's profile screen, built from a JSON list of children and a current child id
 * passed in the launching intent, and lets the user cycle through the children, rename the shown
 * child, toggle eye protection, open the supervision and agreement pages, or log out. loadStudents
 * marks the matching child as current and bindStudent draws it. Every handler reads and writes
 * selectedStuId, the shared state for which child is shown. The title-bar button steps
 * selectedStuId to the next child in the list. finish returns result code 103 with extra "stu_id"
 * only when that id differs from the one the screen opened with, while logout returns result code
 * 102 after clearing the session and opening the login route.
 */
package com.zenvomex.classtable.content;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.zenvomex.classtable.R;
import com.zenvomex.classtable.bean.StudentInfo;
import com.zenvomex.classtable.manager.EyeProtectionManager;
import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.ToastUtils2;
import com.zenvomex.corelib.util.statusbar.ImmersiveHelper;
import com.zenvomex.corelib.view.clickanimview.ClickAnimImageView;
import com.zenvomex.corelib.view.freedom.smartrefresh.util.DensityUtil;
import com.zenvomex.rcmpt.AppConfig;
import com.zenvomex.rcmpt.analytics.SensorsAnalytics;
import com.zenvomex.rcmpt.base.BaseActivity;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.content.h5.AppH5Activity;
import com.bumptech.glide.Glide;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

@NBSInstrumented
public class ChildrenInfoActivity extends BaseActivity {

    /**
     * Children parsed from the "stu_list" extra; their order here sets the order in which the
     * change-child button cycles.
     */
    private List<StudentInfo> stuList;
    /**
     * Set once in loadStudents; finish and onLogoutClick compare selectedStuId against it.
     */
    private String initialStuId;//初始id
    /**
     * Id of the child currently shown, written by bindStudent and reset by onLogoutClick.
     */
    private String selectedStuId;

    private ImageView avatarView;
    private TextView nicknameView;
    private ImageView editNicknameView;
    private RelativeLayout eyeProtectionLayout;
    private Switch eyeProtectionSwitch;
    private RelativeLayout parentSuperviseLayout;
    private Button logoutButton;
    private ImageView honeybeeView;
    private TextView userProtocolView;
    private TextView privacyAgreementView;
    private TextView infoView;



    @Override
    protected int getLayoutResId() {
        return R.layout.activity_children_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ImmersiveHelper.setImmersive(this, true);

        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        editNicknameView = (ImageView) findViewById(R.id.iv_edit_nickname);
        TextView currentChildView = (TextView) findViewById(R.id.tv_current_child);
        eyeProtectionLayout = (RelativeLayout) findViewById(R.id.rl_eye_protection);
        eyeProtectionSwitch = (Switch) findViewById(R.id.sb_eye_protection);
        parentSuperviseLayout = (RelativeLayout) findViewById(R.id.rl_parent_supervise);
        logoutButton = (Button) findViewById(R.id.btn_logout);
        honeybeeView = (ImageView) findViewById(R.id.iv_honeybee);
        userProtocolView = (TextView) findViewById(R.id.tv_user_protocol);
        privacyAgreementView = (TextView) findViewById(R.id.tv_privacy_agreement);
        infoView = (TextView) findViewById(R.id.tv_info);

        // setupViews uses every view field looked up above, so it must run after all of the
        // lookups.
        setupViews();
    }

    /**
     * 实例化一个【切换儿童的】view添加到标题栏的[右侧区域]
     *
     */
    private ImageView createChangeChildView() {
        // The button is 90 dp converted to pixels, and its height is half the width because 2 * 16
        // / 64 = 0.5; for example, a 180 px width gives a 90 px height.
        final int width = new DensityUtil().dip2px(90f);

        ImageView changeChildView = new ClickAnimImageView(this);
        changeChildView.setId(123456);
        changeChildView.setLayoutParams(new ViewGroup.LayoutParams(width, (int) (2 * width * 16f / 64f)));
        changeChildView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        changeChildView.setImageResource(R.drawable.ic_change_children);
        changeChildView.setOnClickListener(this::onChangeChildClick);
        return changeChildView;
    }

    private void loadStudents() {
        Intent intent = getIntent();
        // Both extras are read without defaults, so selectedStuId.equals and stuList.get(0) below
        // need the id to be present and the list to be non-empty.
        initialStuId = intent.getStringExtra("current_stu_id");
        selectedStuId = initialStuId;
        stuList = JSON.parseArray(intent.getStringExtra("stu_list"), StudentInfo.class);

        StudentInfo initialStuInfo = null;
        for (StudentInfo stuInfo : stuList) {
            // Flags are cleared on every child, so only children whose id equals the incoming id
            // end up marked; if several match, the last one is the one bound.
            stuInfo.setCurrent(false);

            if(selectedStuId.equals(stuInfo.getStuId())) {
                stuInfo.setCurrent(true);

                initialStuInfo = stuInfo;
            }
        }

        // Falls back to the first child when no id matches, although in that case no child carries
        // the current flag.
        bindStudent(initialStuInfo == null? stuList.get(0): initialStuInfo);
    }

    private void setupViews() {
        loadStudents();

        // Posted so it runs after layout, when getWidth returns the measured width instead of 0;
        // the bee is then shifted right by half the button width (150 px for a 300 px button) and
        // made fully opaque.
        logoutButton.post(() -> {
            float oldX = logoutButton.getWidth() / 2f;

            honeybeeView.setTranslationX(oldX);
            honeybeeView.setAlpha(1f);
        });

        String info = "V " + AppConfig.appVersion + "  ©示例科技";
        // One channel value gets an extra contact line, and the 1.3 line-spacing multiplier
        // spreads the two-line text apart.
        if("vivo".equals(AppConfig.channel)){
            info += "\n电话：010-12345678";
            infoView.setLineSpacing(0, 1.3f);
        }
        infoView.setText(info);
        // The initial state is set before the change listener is attached at the end of this
        // method, so this call does not run enable or disable.
        eyeProtectionSwitch.setChecked(EyeProtectionManager.getInstance().enabled);

        nicknameView.setOnClickListener(this::onEditNicknameClick);
        editNicknameView.setOnClickListener(this::onEditNicknameClick);
        eyeProtectionLayout.setOnClickListener(this::onEyeProtectionClick);
        parentSuperviseLayout.setOnClickListener(this::onParentSuperviseClick);
        logoutButton.setOnClickListener(this::onLogoutClick);
        userProtocolView.setOnClickListener(this::onUserProtocolClick);
        privacyAgreementView.setOnClickListener(this::onPrivacyAgreementClick);
        // The listener is attached last; every setChecked from now on, including the one in
        // onEyeProtectionClick, reaches onEyeProtectionCheckedChange.
        eyeProtectionSwitch.setOnCheckedChangeListener(this::onEyeProtectionCheckedChange);
    }

    private void bindStudent(StudentInfo stuInfo) {
        // Updating selectedStuId here is what makes a later finish report a switch.
        selectedStuId = stuInfo.getStuId();
        nicknameView.setText(stuInfo.getStuName());

        // An empty avatar URL falls back to the bundled drawable instead of passing the URL to
        // Glide.
        if (StringUtils2.isEmpty(stuInfo.getStuAvatar())) {
            avatarView.setImageResource(R.drawable.bg_index_avatar);
        } else {
            Glide.with(this).load(stuInfo.getStuAvatar())
                    .into(avatarView);
        }
    }

    @Override
    public void buildLayout(@NonNull BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> kit) {
        // The status bar overlaps the title view and is transparent, and the transparent title bar
        // is laid over the content, so the page background shows through both.
        kit.sb.enable().overlap(R.id.titleview)
                .statusBarColor(Color.TRANSPARENT);

        kit.tb.enable().title("孩子信息")
                .bgColor(Color.TRANSPARENT)
                .titleColor(getResources().getColor(R.color.tv_title))
                .navigateIcon(R.drawable.ic_back_brief_black)
                .rightView(createChangeChildView())
                .overlay();
        setPageName("孩子信息页");
    }

    //序列切换结果
    @Override
    public void finish() {
        // A result is set only when the child really changed; when the ids match, nothing is set
        // here, so a result set earlier, such as 102 on logout, is kept.
        if(!initialStuId.equals(selectedStuId)) {
            Intent intent = getIntent();
            intent.putExtra("stu_id", selectedStuId);

            // The launching intent is reused as the result data, so its original extras go back
            // together with "stu_id".
            setResult(103, intent);
        }

        super.finish();
    }

    @SensorsDataInstrumented
    private void onEditNicknameClick(View view) {
        // The dialog gets the selected child's id and the name as currently shown on the label.
        ChangeNicknameDialog changeNicknameDialog = new ChangeNicknameDialog(this, selectedStuId, nicknameView.getText().toString());
        changeNicknameDialog.setOnNicknameChangeListener(newName -> {
            nicknameView.setText(newName);
            UserSession.setDisplayName(newName);
            UserSession.setStudentName(newName);
        });
        changeNicknameDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    //切换序列
    @SensorsDataInstrumented
    private void onChangeChildClick(View view) {
        // With a single child there is nothing to switch to, so a toast is shown and the click is
        // still tracked before returning.
        if(stuList.size() == 1) {
            ToastUtils2.show(this, "没有其他孩子可以切换哦");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        StudentInfo stuInfo;
        for (int i = 0; i < stuList.size(); i++) {
            stuInfo = stuList.get(i);

            // If selectedStuId matches no child, the loop ends without changing anything.
            if(stuInfo.getStuId().equals(selectedStuId)) {
                stuInfo.setCurrent(false);

                // Wraps to the start: with three children and the third one selected (index 2),
                // nextIndex 3 becomes 0.
                int nextIndex = i + 1;
                if(nextIndex >= stuList.size()) {
                    nextIndex = 0;
                }

                StudentInfo nextInfo = stuList.get(nextIndex);
                nextInfo.setCurrent(true);
                bindStudent(nextInfo);
                // The break is needed because bindStudent has just changed selectedStuId;
                // continuing the loop would match the next child and advance a second time.
                break;
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onEyeProtectionClick(View view) {
        // Flipping the switch fires onEyeProtectionCheckedChange, which does the actual enable or
        // disable.
        eyeProtectionSwitch.setChecked(!eyeProtectionSwitch.isChecked());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public void onEyeProtectionCheckedChange(CompoundButton compoundButton, boolean b) {
        if(b) {
            //更新eyeProtectionSwitch
            boolean flag = EyeProtectionManager.getInstance().enable(this, 2);
            if(!flag) {
                eyeProtectionSwitch.setChecked(false);
            }
        } else {
            EyeProtectionManager.getInstance().disable();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }

    @SensorsDataInstrumented
    private void onParentSuperviseClick(View view) {
        Intent intent = new Intent(this, ParentSuperviseActivity.class);
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onLogoutClick(View view) {
        SensorsAnalytics.trackClassButton("退出登录");
        // The session is cleared and the login route opened before this screen finishes.
        UserSession.clearSession();
        ARouter.getInstance().build("/login/login").navigation();
        // Resetting the id makes finish see no switch, so it keeps result 102 instead of replacing
        // it with 103 and "stu_id".
        selectedStuId = initialStuId;
        setResult(102, getIntent());
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onUserProtocolClick(View view) {
        AppH5Activity.start(this, "http://www.company.example/static/agreement.html");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onPrivacyAgreementClick(View view) {
        AppH5Activity.start(this, "http://www.company.example/static/privacy.html");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The tracing start runs before super.onCreate and the end hook runs after it, so the
        // traced span covers the base class's creation work.
        NBSTraceEngine.startTracing(ChildrenInfoActivity.class.getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * This and the lifecycle overrides below only wrap the super call with performance start and
     * end hooks and change no behavior.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ChildrenInfoActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ChildrenInfoActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ChildrenInfoActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ChildrenInfoActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ChildrenInfoActivity.class.getName());
        super.onStop();
    }

}
