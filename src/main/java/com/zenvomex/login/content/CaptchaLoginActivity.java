/*
 * Runs the phone-entry step of code login. It prefills the number from the launching intent or
 * from stored preferences, checks its format, and then opens CaptchaVerifyActivity for a result,
 * or hands over to PswLoginActivity. On a first run it shows PrivacyDialog until the user agrees,
 * and it stores that consent in preferences. initView binds the listeners before prefilling, so
 * the text watcher sees the prefilled number and sets the button's state. Each lifecycle override
 * wraps its superclass call in tracing calls, and each click listener reports the click to a
 * tracking helper before it returns.
 */
package com.zenvomex.login.content;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.corelib.util.AppInfo;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.config.GestureMenu;
import com.zenvomex.login.R;
import com.zenvomex.login.R2;
import com.zenvomex.rcmpt.base.BaseActivity;
import com.zenvomex.rcmpt.content.h5.AppH5Activity;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * The router opens this screen by the path "/login/login".
 */
@Route(path = "/login/login")
@NBSInstrumented
public class CaptchaLoginActivity extends BaseActivity {

    /**
     * The binding class fills these fields from the layout; each one is required, so a missing id
     * fails when the views are bound.
     */
    @BindView(R2.id.tv_privacy_agreement)
    TextView tv_privacy_agreement;
    //用户协议内容
    @BindView(R2.id.tv_user_protocol)
    TextView tv_user_protocol;
    @BindView(R2.id.tv_user_protocol_title)
    TextView tv_user_protocol_title;
    @BindView(R2.id.iv_close)
    ImageView iv_close;
    @BindView(R2.id.et_phone)
    EditText et_phone;
    @BindView(R2.id.btn_get_captcha)
    Button btn_get_captcha;
    @BindView(R2.id.tv_pas_login)
    TextView tv_pas_login;

    /**
     * Reads the number that CaptchaLoginFragment.savePhone stores under the same file and key; an
     * absent value gives "", never null.
     */
    private String getSavedPhone() {
        SharedPreferences preferences = getSharedPreferences("KeyLoginPhone", MODE_PRIVATE);
        return preferences.getString("KeyLoginPhone", "");
    }

    private void bindClickListeners() {
        iv_close.setOnClickListener((View v) -> {
            finish();
            {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Each exit path, early returns included, reports the click before it leaves.
        btn_get_captcha.setOnClickListener((View v) -> {
            String phone = et_phone.getText().toString();
            if (StringUtils2.isEmpty(phone)) {
                showToast("请输入手机号");
                {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
                return;
            }
            // Accepts only 11 digits starting with "1".
            if (!phone.matches("1\\d{10}")) {
                // For example, "13800001111" passes, while a 10-digit "1380000111" or
                // "23800001111" ends here.
                showToast("请输入正确的手机号");
                {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
                return;
            }
            // Request code 101 is matched with result code 102 in onActivityResult, which closes
            // this screen once verification is done.
            Intent intent = new Intent(this, CaptchaVerifyActivity.class);
            intent.putExtra("phone", phone);
            startActivityForResult(intent, 101);
            {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Whatever is typed is handed over, even when empty or malformed. This screen finishes so
        // that Back does not return to it, and the transition override follows startActivity and
        // finish.
        tv_pas_login.setOnClickListener((View v) -> {
            String phone = et_phone.getText().toString();
            Intent intent = new Intent(this, PswLoginActivity.class);
            intent.putExtra("phone", phone);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.act_in_alpha, R.anim.act_out_null);
            {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field makes the button gray and unclickable, so the validation listener
                // above cannot run.
                if (StringUtils2.isEmpty(et_phone)) {
                    // 置灰 按钮
                    btn_get_captcha.setClickable(false);
                    btn_get_captcha.setBackgroundResource(R.drawable.btn_gray_bg_e7);
                } else {
                    btn_get_captcha.setClickable(true);
                    btn_get_captcha.setBackgroundResource(R.drawable.btn_yellow_bg_dark);
                }
            }
        });
    }

    private void setupPhoneAndAgreement() {
        // The intent extra takes priority, and the saved number is used only when the extra is
        // empty.
        String phone = getIntent().getStringExtra("phone");
        if (StringUtils2.isEmpty(phone)) {
            // 获取 app 中保存的手机号
            phone = getSavedPhone();
        }
        // "-1" from either source means no number. For example, an extra of "-1" is not empty, so
        // the saved number is skipped, and then the value is cleared and the field stays
        // untouched.
        if (phone.equals("-1")) {
            phone = "";
        }
        if (!StringUtils2.isEmpty(phone)) {
            et_phone.setText(phone);
            // This puts the cursor after the last digit.
            et_phone.setSelection(phone.length());
        }

        GestureMenu.getInstance().attach(tv_user_protocol_title);
        tv_user_protocol_title.setText("登录即同意示例课堂");
        bindAgreementLink(tv_user_protocol, "http://www.learning-app.example/static/agreement.html");
        bindAgreementLink(tv_privacy_agreement, "http://www.learning-app.example/static/privacy.html");

        // The dialog appears on every launch until onAgree has stored the marker.
        if (!hasAgreedProtocol()) {
            PrivacyDialog privacyDialog = new PrivacyDialog(this);
            privacyDialog.setAgreementListener(new PrivacyDialog.PrivacyDialogListener() {
                @Override
                public void onAgree(Dialog dialog) {
                    saveAgreedProtocol();
                }

                @Override
                public void onDisagree(Dialog dialog) {
                    // Refusing ends the whole process with status 0, not only this activity.
                    System.exit(0);
                }
            });
            privacyDialog.show();
        }
    }

    /**
     * Consent counts only when the stored string is exactly "agree_protocol". A missing value
     * reads as "" and gives false.
     */
    private boolean hasAgreedProtocol() {
        SharedPreferences preferences = getSharedPreferences("agree_protocol", MODE_PRIVATE);
        String agreementProtocol = preferences.getString("agree_protocol", "");
        return !StringUtils2.isEmpty(agreementProtocol) && agreementProtocol.equals("agree_protocol");
    }

    private void saveAgreedProtocol() {
        SharedPreferences preferences = getSharedPreferences("agree_protocol", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("agree_protocol", "agree_protocol");
        // apply writes in the background, while the in-memory value updates at once, so a later
        // hasAgreedProtocol check in the same process sees it.
        editor.apply();
    }

    @Override
    public void buildLayout(BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> kit) {
        kit.sb.enable().statusBarColor(Color.WHITE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_captcha_login;
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Listeners are bound before setupPhoneAndAgreement so that setText there triggers
        // afterTextChanged.
        setPageName("验证码手机号页");

        bindClickListeners();

        setupPhoneAndAgreement();

        //全局手势监听
        GestureMenu.getInstance().setSwipeListener(() -> {
            finish();
            AppInfo.exitApp();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == 102) {
            // 关闭当前界面
            finish();
        }
    }

    /**
     * Each click opens the given URL in AppH5Activity and then reports the click.
     */
    private void bindAgreementLink(TextView view, String url) {
        view.setOnClickListener((View v) -> {
            AppH5Activity.start(CaptchaLoginActivity.this, url);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the end marker follows it, so the pair brackets
        // the base class's creation work.
        NBSTraceEngine.startTracing(CaptchaLoginActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CaptchaLoginActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Like onResume, this places begin and end markers around the superclass call, while onStart
     * and onStop report the activity's start and stop to the state monitor.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CaptchaLoginActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CaptchaLoginActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CaptchaLoginActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CaptchaLoginActivity.class.getName());
        super.onStop();
    }

}
