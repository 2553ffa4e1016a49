/*
 * Lets a user set a new password by proving ownership of a phone number with a verification code.
 * initView gets the LoginApi service, wires the click handlers and a shared text watcher, then
 * prefills the phone from the intent. Requesting a code locks the send label until the request
 * fails or a 60-second CountDownTimer ends. The timer is kept in a field so a new countdown or
 * onDestroy cancels the previous one. Submitting validates the fields locally, locks all inputs
 * during the reset request, and on success returns result code 102 and finishes. On failure it
 * unlocks the inputs again. The lifecycle overrides only wrap the super calls with tracing.
 */
package com.zenvomex.login.content;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.ToastUtils2;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.login.R;
import com.zenvomex.login.R2;
import com.zenvomex.login.api.LoginApi;
import com.zenvomex.rcmpt.base.BaseActivity;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Locale;

/**
 * 设置新密码页面
 */
@NBSInstrumented
public class SetNewPswActivity extends BaseActivity {

    /**
     * The bound views are package-visible so that SetNewPswActivity_ViewBinding can assign and
     * clear them directly.
     */
    @BindView(R2.id.iv_back)
    ImageView iv_back;
    @BindView(R2.id.et_phone)
    EditText et_phone;
    @BindView(R2.id.et_captcha)
    EditText et_captcha;
    @BindView(R2.id.tv_send_captcha)
    TextView tv_send_captcha;
    @BindView(R2.id.et_new_psw)
    EditText et_new_psw;
    @BindView(R2.id.et_re_new_psw)
    EditText et_re_new_psw;
    @BindView(R2.id.btn_submit)
    Button btn_submit;

    /**
     * Stays null until the first successful code request; it is reused across requests and
     * cancelled in onDestroy so no tick touches views after destruction.
     */
    private CountDownTimer captchaTimer;
    private LoginApi userService;

    @Override
    public void buildLayout(BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> kit) {
        kit.sb.enable().statusBarColor(Color.WHITE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_set_new_psw;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The service must exist before any click can reach sendCaptcha or submitNewPassword, both
        // of which dereference it.
        userService = ServiceFactory.getService(LoginApi.class);

        setPageName("设置新密码页");

        bindListeners();
        // This runs after bindListeners, so prefilling the phone already passes through the text
        // watcher; with only the phone filled, the submit button stays gray.
        fillPhoneFromIntent();
    }

    @Override
    public void onDestroy() {
        if (captchaTimer != null) {
            captchaTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * If the extra has 11 characters and starts with "1", focus moves straight to the code field.
     * Any other non-empty value is left for editing with the cursor placed at its end; for
     * example, a 5-character value puts the cursor at 5.
     */
    private void fillPhoneFromIntent() {
        Intent intent = getIntent();
        String phone = intent.getStringExtra("phone");
        if (!StringUtils2.isEmpty(phone)) {
            et_phone.setText(phone);
            if (phone.length() == 11 && phone.startsWith("1")) {
                et_captcha.setFocusable(true);
                et_captcha.setFocusableInTouchMode(true);
                et_captcha.requestFocus();
            } else {
                et_phone.setSelection(phone.length());
            }
        }
    }

    private void bindListeners() {
        iv_back.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //发送验证码
        tv_send_captcha.setOnClickListener(this::sendCaptcha);
        //确认修改
        btn_submit.setOnClickListener(this::submitNewPassword);

        // One watcher is shared by all four fields, and every edit re-checks all of them. The
        // button is made unclickable and gray while any field is empty. This only affects clicks;
        // submitNewPassword still repeats its own checks.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils2.isInputEmpty(et_phone) ||
                        StringUtils2.isInputEmpty(et_captcha) ||
                        StringUtils2.isInputEmpty(et_new_psw) ||
                        StringUtils2.isInputEmpty(et_re_new_psw)) {
                    btn_submit.setClickable(false);
                    btn_submit.setBackgroundResource(R.drawable.btn_gray_bg_e7);
                } else {
                    btn_submit.setClickable(true);
                    btn_submit.setBackgroundResource(R.drawable.btn_yellow_bg_dark);
                }
            }
        };
        et_phone.addTextChangedListener(watcher);
        et_captcha.addTextChangedListener(watcher);
        et_new_psw.addTextChangedListener(watcher);
        et_re_new_psw.addTextChangedListener(watcher);
    }

    /**
     * 设置input是否可用
     */
    private void setInputEnabled(EditText editText, boolean enabled) {
        editText.setEnabled(enabled);
        editText.setFocusableInTouchMode(enabled);
        if (!enabled) {
            editText.setFocusable(enabled);
        }
    }

    /**
     * 发送验证码
     */
    @SensorsDataInstrumented
    private void sendCaptcha(View view) {
        if (StringUtils2.isInputEmpty(et_phone)) {
            ToastUtils2.show(this, 2, "手机号不正确");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        tv_send_captcha.setText("正在发送验证码");
        tv_send_captcha.setTextColor(0xFFCDCDCD);
        tv_send_captcha.setClickable(false);

        // The response goes through ResponseTransformer and then reaches either onResult or
        // showError on the observer below.
        sendRequest(userService.sendVerifyCode(et_phone.getText().toString(), 2)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<String>() {

                    @Override
                    public void onResult(@Nullable String body) {
                        ToastUtils2.show(SetNewPswActivity.this, 2, "验证码已发送");
                        //开始验证码60秒倒计时
                        startCountDown();
                        //自动获取焦点
                        et_captcha.setFocusable(true);
                        et_captcha.setFocusableInTouchMode(true);
                        et_captcha.requestFocus();
                    }

                    @Override
                    public void showError(String errorCode, String errorMsg) {
                        // On failure the label becomes tappable again with its normal color, so
                        // the user can retry at once without a countdown.
                        super.showError(errorCode, errorMsg);
                        ToastUtils2.show(SetNewPswActivity.this, 2, "验证码获取失败，请重新获取");
                        tv_send_captcha.setText("重新获取");
                        tv_send_captcha.setClickable(true);
                        tv_send_captcha.setTextColor(ViewUtils.getColor(SetNewPswActivity.this, R.color.tv_title));
                    }
                }));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 发送验证码，开始验证码60秒倒计时
     */
    private void startCountDown() {
        if (captchaTimer != null) {
            captchaTimer.cancel();
        }
        captchaTimer = new CountDownTimer(60 * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Clickability and color are reapplied on every tick, so the label stays locked
                // even if something re-enabled it between ticks.
                tv_send_captcha.setClickable(false);
                tv_send_captcha.setTextColor(0xFFCDCDCD);
                tv_send_captcha.setText(String.format(Locale.getDefault(), " 重新获取（%ds）", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                tv_send_captcha.setClickable(true);
                tv_send_captcha.setText("重新获取");
                tv_send_captcha.setTextColor(ViewUtils.getColor(SetNewPswActivity.this, R.color.tv_title));
            }
        };
        captchaTimer.start();
    }

    /**
     * 确认修改密码
     */
    @SensorsDataInstrumented
    private void submitNewPassword(View view) {
        if (StringUtils2.isInputEmpty(et_phone)) {
            ToastUtils2.show(this, 2, "请输入手机号");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (StringUtils2.isInputEmpty(et_captcha)) {
            ToastUtils2.show(this, 2, "请输入验证码");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (StringUtils2.isInputEmpty(et_new_psw)) {
            ToastUtils2.show(this, 2, "请输入新密码");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (StringUtils2.isInputEmpty(et_re_new_psw)) {
            ToastUtils2.show(this, 2, "请再次输入新密码");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        final String phone = et_phone.getText().toString();
        final String captcha = et_captcha.getText().toString();
        final String newPassword = et_new_psw.getText().toString();
        final String newPasswordAgain = et_re_new_psw.getText().toString();

        if (newPassword.length() < 6 || newPasswordAgain.length() < 6) {
            ToastUtils2.show(this, 2, "密码不少于6位");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (!newPassword.equals(newPasswordAgain)) {
            ToastUtils2.show(this, 2, "两次密码不一致");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // All inputs and the button are locked so values cannot change while the request is in
        // flight. Only showError unlocks them, because success finishes the activity.
        setInputEnabled(et_phone, false);
        setInputEnabled(et_captcha, false);
        setInputEnabled(et_new_psw, false);
        setInputEnabled(et_re_new_psw, false);
        btn_submit.setClickable(false);
        btn_submit.setText("正在修改…");

        sendRequest(userService.resetPassword(phone, captcha, newPassword, newPasswordAgain)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<String>() {
                    @Override
                    public void onResult(@Nullable String body) {
                        // Hiding the keyboard is wrapped in a try because getCurrentFocus() can
                        // return null; any failure is ignored so the result is still set and the
                        // screen still closes.
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
                        } catch (Exception ignored) {
                        }
                        // The caller receives result code 102 together with the same intent that
                        // started this screen, including its extras.
                        setResult(102, getIntent());
                        finish();
                    }

                    @Override
                    public void showError(String errorCode, String errorMsg) {
                        super.showError(errorCode, errorMsg);

                        // A non-empty server message takes precedence over the default failure
                        // text.
                        String text = "修改失败";
                        if (!StringUtils2.isEmpty(errorMsg)) {
                            text = errorMsg;
                        }
                        ToastUtils2.show(SetNewPswActivity.this, text);

                        // Restores the state that existed before submission, including the button
                        // label, so the user can correct input and retry.
                        setInputEnabled(et_phone, true);
                        setInputEnabled(et_captcha, true);
                        setInputEnabled(et_new_psw, true);
                        setInputEnabled(et_re_new_psw, true);
                        btn_submit.setClickable(true);
                        btn_submit.setText("确定");
                    }
                }));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the end marker follows it, so the base class's
        // creation work falls inside the traced span.
        NBSTraceEngine.startTracing(SetNewPswActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SetNewPswActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SetNewPswActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SetNewPswActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SetNewPswActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SetNewPswActivity.class.getName());
        super.onStop();
    }
}
