/*
 * Drives SMS-code login. On creation it reads the phone number from the launching Intent, shows it
 * in the subtitle and at once asks LoginApi to send a code of type 1. Four one-digit EditTexts
 * hold the code: TextWatchers and Delete-key listeners move focus forward when a box gets text and
 * back when it empties, and text in the fourth box triggers verifyCaptcha. A successful send
 * starts a 60-second CountDownTimer that locks the resend label, and onDestroy cancels it. A
 * successful login stores the token, user id and phone, opens the main route, returns result 102
 * and finishes.
 */
package com.zenvomex.login.content;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.logupload.LogManager;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.login.R;
import com.zenvomex.login.R2;
import com.zenvomex.login.api.LoginApi;
import com.zenvomex.login.model.LoginResult;
import com.zenvomex.rcmpt.base.BaseActivity;
import com.zenvomex.rcmpt.base.UserSession;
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
 * 验证码验证页
 */
@NBSInstrumented
public class CaptchaVerifyActivity extends BaseActivity {

    /**
     * LoginApi service obtained in initView; it is null until then, so sendCode and verifyCaptcha
     * must not run earlier.
     */
    private LoginApi api;

    /**
     * The view fields below are filled in by CaptchaVerifyActivity_ViewBinding when bound and set
     * back to null by its unbind.
     */
    @BindView(R2.id.iv_back)
    ImageView iv_back;
    @BindView(R2.id.tv_subtitle)
    TextView tv_subtitle;
    /**
     * One code digit per box; verifyCaptcha joins boxes 1 to 4 in this order.
     */
    @BindView(R2.id.et_captcha_1)
    EditText et_captcha_1;
    @BindView(R2.id.et_captcha_2)
    EditText et_captcha_2;
    @BindView(R2.id.et_captcha_3)
    EditText et_captcha_3;
    @BindView(R2.id.et_captcha_4)
    EditText et_captcha_4;
    @BindView(R2.id.tv_send_captcha)
    TextView tv_send_captcha;

    /**
     * Read from the Intent extra "phone" in showPhoneSubtitle and may stay null, in which case
     * sendCode refuses to send; it is also the number used to log in and the one saved by
     * saveLoginPhone.
     */
    private String phone;
    // 验证码发送倒计时
    private CountDownTimer countDownTimer;

    @Override
    public void buildLayout(BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> builderKit) {
        builderKit.sb
                .enable()
                .statusBarColor(Color.WHITE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_captcha_verify;
    }

    /**
     * Order matters: api must exist and phone must be read before sendCode(null), or the automatic
     * send would find no service or report a bad number. Passing null marks the send as automatic
     * rather than a tap.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        api = ServiceFactory.getService(LoginApi.class);
        setPageName("验证码验证页");

        // 显示手机号
        showPhoneSubtitle();
        // 设置点击事件监听器
        setupViews();

        // 开始发送验证码
        sendCode(null);
    }

    /**
     * Cancelling a running countdown stops onTick and onFinish from touching the label after the
     * activity is gone.
     */
    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void showPhoneSubtitle() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        // With no phone the subtitle keeps its layout text.
        if (!StringUtils2.isEmpty(phone)) {
            tv_subtitle.setText("短信验证码已发送至 " + phone);
        }
    }

    private void setupViews() {
        addCaptchaWatchers();
        // 对验证码输入框按下删除键时将回退到上一个输入框
        setupKeyListeners();
        // Back just finishes; the tracking call runs after finish and still records the click.
        iv_back.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // A manual resend passes the tapped view, so onResult skips forcing the keyboard open.
        tv_send_captcha.setOnClickListener(this::sendCode);
    }

    /**
     * Each box's watcher calls moveFocus with its neighbours, so typing a digit advances and
     * clearing a box steps back; box 1 has no previous box and box 4 submits instead of advancing.
     */
    private void addCaptchaWatchers() {
        et_captcha_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 当前输入框有内容时跳转下一个
                moveFocus(null, et_captcha_1, et_captcha_2);
            }
        });
        et_captcha_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 当前输入框有/无内容时分别跳转下/上一个
                moveFocus(et_captcha_1, et_captcha_2, et_captcha_3);
            }
        });
        et_captcha_3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Like box 2: forward to box 4 when filled, back to box 2 when emptied.
                moveFocus(et_captcha_2, et_captcha_3, et_captcha_4);
            }
        });
        et_captcha_4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text in the last box submits, and verifyCaptcha itself drops a code that is
                // not exactly four characters; for example "1" + "" + "3" + "4" gives length 3, so
                // nothing is sent.
                if (!StringUtils2.isEmpty(et_captcha_4.getText().toString())) {
                    // 有内容时执行登录
                    verifyCaptcha();
                } else {
                    // Null as the next box means an empty box 4 can only step back to box 3.
                    moveFocus(et_captcha_3, et_captcha_4, null);
                }
            }
        });
    }

    /**
     * Sends a login code of type 1 to phone; v is null for the automatic send from initView and
     * the tapped label otherwise. The label is greyed and made unclickable before the request so
     * repeated taps cannot queue extra sends; onResult hands it to the countdown, and showError
     * makes it tappable again.
     */
    @SensorsDataInstrumented
    private void sendCode(@Nullable View v) {
        // Without a phone the label is left as it was and no request is made.
        if (StringUtils2.isEmpty(phone)) {
            showToast("手机号不正确");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        tv_send_captcha.setText("正在发送验证码");
        tv_send_captcha.setTextColor(0xFFCDCDCD);
        tv_send_captcha.setClickable(false);
        sendRequest(api.sendVerifyCode(phone, 1)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<String>() {
                    @Override
                    public void onResult(@Nullable String response) {
                        showToast("验证码已发送");
                        startCountdown();
                        // Only for the automatic send: ask the window to show the soft keyboard so
                        // the user can type straight away.
                        if (v == null) {
                            // 确保软键盘会弹出
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        }
                    }

                    @Override
                    public void showError(String errCode, String errMsg) {
                        super.showError(errCode, errMsg);
                        // The server's message is shown when present; the generic failure text is
                        // used only when errMsg is empty.
                        showToast(StringUtils2.isEmpty(errMsg) ? "验证码获取失败，请重新获取" : errMsg);
                        tv_send_captcha.setText("重新获取");
                        tv_send_captcha.setClickable(true);
                        tv_send_captcha.setTextColor(ViewUtils.getColor(CaptchaVerifyActivity.this, R.color.tv_title));
                    }
                }));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 对当前焦点控件判断并移动
     */
    private void moveFocus(EditText gotoLastET, EditText currentET, EditText gotoNextET) {
        // currentET decides the direction: if it is empty focus goes to gotoLastET, otherwise to
        // gotoNextET; a null target means there is nowhere to go, so focus stays put.
        if (currentET == null) {
            return;
        }
        EditText etFocus = StringUtils2.isEmpty(currentET.getText().toString()) ? gotoLastET : gotoNextET;
        if (etFocus == null) {
            return;
        }
        etFocus.setFocusable(true);
        etFocus.setFocusableInTouchMode(true);
        etFocus.requestFocus();
        // Selecting an existing digit means the next keystroke replaces it instead of adding to
        // it; for example, stepping back into a box that holds "7" and typing "3" leaves "3".
        if (!StringUtils2.isEmpty(etFocus.getText().toString())) {
            etFocus.selectAll();
        }
    }

    /**
     * Covers what the watchers miss: Delete in an already empty box changes no text, so no watcher
     * fires, but here moveFocus sees the empty box and steps back. A key listener runs before the
     * view handles the key, so in a box that still has a digit moveFocus sees text, picks the null
     * next box and does nothing, and the watcher steps back once the digit is removed. Returning
     * false lets the view still process the key.
     */
    private void setupKeyListeners() {
        et_captcha_2.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                moveFocus(et_captcha_1, et_captcha_2, null);
            }
            return false;
        });
        et_captcha_3.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                moveFocus(et_captcha_2, et_captcha_3, null);
            }
            return false;
        });
        et_captcha_4.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                moveFocus(et_captcha_3, et_captcha_4, null);
            }
            return false;
        });
    }

    /**
     * Any earlier timer is cancelled first so only one countdown drives the label.
     */
    private void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        //倒计时60秒，一次1秒
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                tv_send_captcha.setClickable(false);
                tv_send_captcha.setTextColor(0xFFCDCDCD);
                // Integer division shows whole seconds, e.g. 59500 ms left shows 59; each tick
                // also reapplies the locked grey state.
                tv_send_captcha.setText(String.format(Locale.getDefault(), " 重新获取（%ds）", millisUntilFinished / 1000));
            }

            // When the count ends the label becomes tappable again in the title colour.
            public void onFinish() {
                tv_send_captcha.setClickable(true);
                tv_send_captcha.setText("重新获取");
                tv_send_captcha.setTextColor(ViewUtils.getColor(CaptchaVerifyActivity.this, R.color.tv_title));
            }
        };
        countDownTimer.start();
    }

    /**
     * Joins the four boxes into one code and logs in with phone and that code.
     */
    private void verifyCaptcha() {
        String captcha = et_captcha_1.getText().toString() + et_captcha_2.getText().toString() +
                et_captcha_3.getText().toString() + et_captcha_4.getText().toString();
        // Guards against partial input, since box 4 can get text while an earlier box is still
        // empty.
        if (StringUtils2.isEmpty(captcha) || captcha.length() != 4) {
            return;
        }
        sendRequest(api.loginWithVerifyCode(phone, captcha)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<LoginResult>() {
                    @Override
                    public void onResult(@Nullable LoginResult response) {
                        // A null body is ignored and the user stays on this page.
                        if (response != null) {
                            // 持久化登录信息
                            UserSession.setToken("Bearer " + response.getToken());
                            UserSession.setUid(response.getUserId());
                            // 保存手机号
                            saveLoginPhone(phone);
                            LogManager.getInstance().log("DEF", "login success, user_id=" + UserSession.getUid());
                            // 跳转主页
                            ARouter.getInstance().build("/course/main")
                                    .withString("login_mode", "验证码")
                                    .navigation();

                            // 关闭软件盘
                            try {
                                // Any failure while hiding the keyboard, such as having no focused
                                // view, is swallowed so setResult and finish still run.
                                InputMethodManager imm =
                                        (InputMethodManager) CaptchaVerifyActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            } catch (Exception e) {
                            }
                            // Returns result code 102 with the launching Intent to whoever started
                            // this activity for a result.
                            setResult(102, getIntent());
                            finish();
                        }
                    }

                    @Override
                    public void showError(String errCode, String errMsg) {
                        super.showError(errCode, errMsg);
                        // The server's message is shown when present, otherwise a generic
                        // login-failed text.
                        showToast(StringUtils2.isEmpty(errMsg) ? "登录失败" : errMsg);
                    }
                }));
    }

    /**
     * Stores the phone under key "KeyLoginPhone" in a private preferences file of the same name;
     * apply writes it in the background.
     */
    private void saveLoginPhone(String phone) {
        SharedPreferences.Editor edit =
                getSharedPreferences("KeyLoginPhone", Context.MODE_PRIVATE).edit();
        edit.putString("KeyLoginPhone", phone);
        edit.apply();
    }

    /**
     * Tracing hooks wrap super.onCreate; the lifecycle and key overrides below follow the same
     * pattern and add no behaviour of their own.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CaptchaVerifyActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CaptchaVerifyActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CaptchaVerifyActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CaptchaVerifyActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CaptchaVerifyActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CaptchaVerifyActivity.class.getName());
        super.onStop();
    }

}
