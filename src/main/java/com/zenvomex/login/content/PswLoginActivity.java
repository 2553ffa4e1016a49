/*
 * Password login screen. It checks the phone number and password, sends them to the login service,
 * and on success stores the bearer token and user id in UserSession. It also saves the phone
 * number to shared preferences, opens the course main route and closes itself. initView must
 * assign loginService before any login click, and it wires the listeners before prefilling the
 * phone so that the prefill already runs the button-state watcher. Other links lead to captcha
 * login, to password reset (request 101, where result 102 shows a toast) and to the agreement
 * pages.
 */
package com.zenvomex.login.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.zenvomex.corelib.util.AppInfo;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.ToastUtils2;
import com.zenvomex.corelib.config.GestureMenu;
import com.zenvomex.login.R;
import com.zenvomex.login.R2;
import com.zenvomex.login.api.LoginApi;
import com.zenvomex.login.model.LoginResult;
import com.zenvomex.rcmpt.base.BaseActivity;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.content.h5.AppH5Activity;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class PswLoginActivity extends BaseActivity {

    /**
     * Assigned in initView; doLogin relies on it being set.
     */
    private LoginApi loginService;

    @BindView(R2.id.iv_close)
    ImageView iv_close;

    @BindView(R2.id.et_phone)
    EditText et_phone;

    @BindView(R2.id.et_psw)
    EditText et_psw;

    @BindView(R2.id.btn_login)
    Button btn_login;

    @BindView(R2.id.tv_forget)
    TextView tv_forget;

    @BindView(R2.id.tv_captcha_login)
    TextView tv_captcha_login;

    @BindView(R2.id.tv_user_protocol_title)
    TextView tv_user_protocol_title;
    @BindView(R2.id.tv_user_protocol)
    TextView tv_user_protocol;
    @BindView(R2.id.tv_privacy_agreement)
    TextView tv_privacy_agreement;

    @Override
    public void buildLayout(BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> builderKit) {
        // Turns on the status-bar builder and paints the bar opaque white.
        builderKit.sb.enable()
                .statusBarColor(Color.parseColor("#FFFFFFFF"))
        ;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_psw_login;
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void initView(Bundle savedInstanceState) {
        loginService = ServiceFactory.getService(LoginApi.class);

        // Page name used for this screen; the string reads "password login page".
        setPageName("密码登录页");

        bindListeners();
        initPhoneInput();
        // A swipe on the attached gesture view closes the screen and then calls AppInfo.dump().
        GestureMenu.getInstance().setSwipeListener(() -> {
            finish();
            AppInfo.dump();
        });
    }

    private void bindListeners() {
        // Close only finishes; nothing is sent back to the caller.
        iv_close.setOnClickListener(view -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        btn_login.setOnClickListener(view -> {
            doLogin();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // Passes whatever phone text is present, even empty. onActivityResult picks up the reply
        // under request code 101.
        tv_forget.setOnClickListener(view -> {
            Intent intent = new Intent(this, SetNewPswActivity.class);
            intent.putExtra("phone", et_phone.getText().toString());
            startActivityForResult(intent, 101);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        tv_captcha_login.setOnClickListener(view -> {
            String phone = et_phone.getText().toString();
            // An empty field is sent as "-1", so CaptchaLoginActivity never receives an empty
            // phone extra.
            if (StringUtils2.isEmpty(phone)) {
                phone = "-1";
            }
            Intent intent = new Intent(this, CaptchaLoginActivity.class);
            intent.putExtra("phone", phone);
            startActivity(intent);
            // Finishing here swaps this screen for the captcha screen instead of stacking it. The
            // fade-in transition is set right after, so it applies to that switch.
            finish();
            overridePendingTransition(R.anim.act_in_alpha, R.anim.act_out_null);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // One watcher is shared by both fields. After any edit it rechecks both and greys out the
        // button unless both are non-empty. Because bindListeners runs before initPhoneInput,
        // prefilling the phone already fires it, leaving the button grey until a password is
        // typed.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (StringUtils2.isTextEmpty(et_phone)
                        || StringUtils2.isTextEmpty(et_psw)) {
                    // Only clickability and background change, so doLogin still does its own
                    // checks.
                    btn_login.setClickable(false);
                    btn_login.setBackgroundResource(R.drawable.btn_gray_bg_e7);
                } else {
                    btn_login.setClickable(true);
                    btn_login.setBackgroundResource(R.drawable.btn_yellow_bg_dark);
                }
            }
        };

        et_phone.addTextChangedListener(textWatcher);
        et_psw.addTextChangedListener(textWatcher);
    }

    private void initPhoneInput() {
        // Uses the "phone" extra from the caller, for example the one CaptchaLoginActivity may
        // pass back.
        String phone = getIntent().getStringExtra("phone");
        if (!StringUtils2.isEmpty(phone)) {
            et_phone.setText(phone);
            // Same 11-digit rule as doLogin. A valid number moves focus straight to the password
            // field. Anything else leaves the caret at the end of the phone text so it can be
            // corrected.
            if (phone.matches("1\\d{10}")) {
                et_psw.setFocusable(true);
                et_psw.setFocusableInTouchMode(true);
                et_psw.requestFocus();
            } else {
                et_phone.setSelection(phone.length());
            }
        }

        // Attaches the gesture menu to the agreement title, the view whose swipe finishes the
        // screen in initView.
        GestureMenu.getInstance().attach(tv_user_protocol_title);
        tv_user_protocol_title.setText("登录即同意示例学堂");
        setAgreementLink(tv_user_protocol, "http://www.sample-school.example/static/agreement.html");
        setAgreementLink(tv_privacy_agreement, "http://www.sample-school.example/static/privacy.html");
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty phone, bad format,
     * empty password. Only then is the request sent.
     */
    private void doLogin() {
        String phone = et_phone.getText().toString();
        if (StringUtils2.isEmpty(phone)) {
            ToastUtils2.show(this, 2, "请输入手机号");
            return;
        }
        // Only 11 digits starting with "1" pass, for example 13800000000.
        if (!phone.matches("1\\d{10}")) {
            ToastUtils2.show(this, 2, "请输入正确的手机号");
            return;
        }

        if (StringUtils2.isTextEmpty(et_psw)) {
            ToastUtils2.show(this, 2, "请输入密码");
            return;
        }

        // Blocks repeat taps and shows "logging in" text until hideLoading puts the button back.
        btn_login.setClickable(false);
        btn_login.setText("正在登录…");
        sendRequest(loginService.loginWithPassword(phone, et_psw.getText().toString())
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<LoginResult>() {
                    // Undoes the disabled "logging in" state set before the request and restores
                    // the "login" label.
                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        btn_login.setClickable(true);
                        btn_login.setText("登录");
                    }

                    @Override
                    public void onResult(@Nullable LoginResult result) {
                        // A null result gets no toast and no navigation; the screen simply stays
                        // open.
                        if (result != null) {
                            // The token is stored with its scheme prefix, e.g. token "abc" becomes
                            // "Bearer abc".
                            UserSession.setToken("Bearer " + result.getToken());
                            UserSession.setUid(result.getUserId());
                            // Writes the same preferences file and key that
                            // PswLoginFragment.loadSavedPhone reads, so the fragment can prefill
                            // this number.
                            savePhone(phone);

                            ARouter.getInstance().build("/course/main")
                                    .withString("login_mode", "密码")
                                    .navigation();

                            LogManager.getInstance().log("DEF", "login success, user_id=" + UserSession.getUid());
                            // Hiding the keyboard is best effort. Any exception, such as
                            // getCurrentFocus returning null, is swallowed so the screen still
                            // finishes.
                            try {
                                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            } catch (Exception ignored) {
                            }
                            finish();
                        }
                    }

                    @Override
                    public void showError(String errCode, String errMsg) {
                        // Falls back to "login failed" when the server gives no message.
                        if (StringUtils2.isEmpty(errMsg)) {
                            errMsg = "登录失败";
                        }
                        ToastUtils2.show(PswLoginActivity.this, 2, errMsg);
                    }
                })
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the code used when opening SetNewPswActivity. Only result 102 shows the "new
        // password set" toast; other results are ignored.
        if (requestCode == 101) {
            if (resultCode == 102) {
                ToastUtils2.show(this, 2, "新密码设置成功");
            }
        }
    }

    /**
     * Each agreement label opens its URL in the in-app web page.
     */
    private void setAgreementLink(TextView view, String url) {
        view.setOnClickListener(v -> {
            AppH5Activity.start(PswLoginActivity.this, url);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void savePhone(String phone) {
        // The file name and key are the same string. apply() writes in the background, so
        // finishing right after does not wait for the disk.
        SharedPreferences sp = getSharedPreferences("KeyLoginPhone", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("KeyLoginPhone", phone);//将登录手机号存储起来用于显示
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override below wraps its super call with tracing begin and end hooks
        // keyed by this class name.
        NBSTraceEngine.startTracing(PswLoginActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PswLoginActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PswLoginActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PswLoginActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PswLoginActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PswLoginActivity.class.getName());
        super.onStop();
    }
}
