/*
 * Logs the user in with a phone number and an SMS code. sendCaptcha asks the server for a code and
 * starts a 60-second countdown on the send button. login exchanges the phone and code for a
 * LoginResult, stores the token with a "Bearer " prefix and the user id in UserSession, saves the
 * number for later prefill, routes to "/course/main" and finishes the host activity. The LoginApi
 * instance is created in initView, both requests go through sendRequest and ResponseTransformer,
 * and the loading indicator shown before each request is dismissed in onPrepare.
 */
package com.zenvomex.login.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.login.R;
import com.zenvomex.login.R2;
import com.zenvomex.login.api.LoginApi;
import com.zenvomex.login.model.LoginResult;
import com.zenvomex.rcmpt.base.BaseFragment;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.LoadViewBuilderRaw;
import com.missmess.messui.builtin.RefreshBuilderRaw;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.missmess.messui.builtin.TitleBuilderRaw;

import java.util.Locale;

public class CaptchaLoginFragment extends BaseFragment {
    @BindView(R2.id.et_phone)
    EditText et_phone;
    @BindView(R2.id.et_captcha)
    EditText et_captcha;
    @BindView(R2.id.btn_send)
    Button btn_send;

    /**
     * A new timer is made on each successful send and cancelled in onDestroyView.
     */
    private CountDownTimer countDownTimer;
    private LoginApi loginApi;

    public static CaptchaLoginFragment newInstance() {
        Bundle args = new Bundle();
        CaptchaLoginFragment fragment = new CaptchaLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void startCountdown() {
        // This counts 60000 ms in 1000 ms steps. Remaining time shows as whole seconds by integer
        // division, so 59500 ms shows as 59. Each tick disables the button again, and onFinish
        // enables it and restores the label.
        countDownTimer = new CountDownTimer(60 * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_send.setEnabled(false);
                btn_send.setText(String.format(Locale.getDefault(), "%d秒", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                btn_send.setEnabled(true);
                btn_send.setText("获取验证码");
            }
        };
        countDownTimer.start();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_login_captcha;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        // loginApi stays null until this runs, so both click handlers depend on initView having
        // been called.
        loginApi = ServiceFactory.getService(LoginApi.class);

        setPageName("验证码登录");

        // This reads the same preference that CaptchaLoginActivity prefills from, and an empty
        // value leaves the field alone.
        String phone = getSavedPhone();
        if (!StringUtils2.isEmpty(phone)) {
            et_phone.setText(phone);
            et_phone.setSelection(phone.length());
        }
    }

    @OnClick(R2.id.btn_login)
    void login() {
        // Only emptiness is checked here; there is no format check as in CaptchaLoginActivity.
        if (et_phone.getText().length() == 0) {
            showToast("请输入手机号");
            return;
        }
        if (et_captcha.getText().length() == 0) {
            showToast("请输入验证码");
            return;
        }
        // The number is captured before the request, so savePhone stores the number that was sent
        // even if the field changes meanwhile.
        final String phone = et_phone.getText().toString();

        showLoading();
        sendRequest(loginApi.loginWithVerifyCode(phone, et_captcha.getText().toString())
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<LoginResult>() {
                    @Override
                    public void onPrepare() {
                        super.onPrepare();
                        dismissLoading();
                    }

                    @Override
                    public void onResult(@Nullable LoginResult result) {
                        // A null result ends silently: nothing is saved and there is no
                        // navigation.
                        if (result != null) {
                            UserSession.setToken("Bearer " + result.getToken());
                            UserSession.setUid(result.getUserId());
                            savePhone(phone);
                            ARouter.getInstance().build("/course/main").withString("login_mode", "验证码").navigation();
                            // getCurrentFocus can return null, which would throw on
                            // getWindowToken; any failure here is ignored so that finishing still
                            // happens.
                            try {
                                // 关闭软键盘
                                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                                        .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            } catch (Exception ignored) {
                            }
                            // getActivity is null once the fragment is detached, for example if
                            // the reply arrives after the user has left.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    }
                }));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops further ticks from writing to btn_send after its view is gone.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @OnClick(R2.id.btn_send)
    void sendCaptcha() {
        if (et_phone.getText().length() == 0) {
            showToast("请输入手机号");
            return;
        }
        showLoading();
        // Type 1 is sent, and only a non-empty number is required.
        sendRequest(loginApi.sendVerifyCode(et_phone.getText().toString(), 1)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<String>() {
                    @Override
                    public void onPrepare() {
                        super.onPrepare();
                        dismissLoading();
                    }

                    @Override
                    public void onResult(@Nullable String s) {
                        // The toast, countdown and focus change happen whatever string the server
                        // returns.
                        showToast("验证码已发送");
                        startCountdown();

                        //Android 手机获取验证码后，输入框能自动获取焦点
                        et_captcha.setFocusable(true);
                        et_captcha.setFocusableInTouchMode(true);
                        et_captcha.requestFocus();

                    }
                }));
    }

    public String getSavedPhone() {
        SharedPreferences preferences = getContext().getSharedPreferences("KeyLoginPhone", Context.MODE_PRIVATE);
        return preferences.getString("KeyLoginPhone", "");
    }

    /**
     * A detached fragment has no context, so nothing is saved and the call simply returns.
     */
    public void savePhone(String phone) {
        Context context = getContext();
        if (context == null)
            return;
        SharedPreferences preferences = context.getSharedPreferences("KeyLoginPhone", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("KeyLoginPhone", phone);
        editor.apply();
    }

    /**
     * No title, loading, refresh or system-UI builder is configured here.
     */
    @Override
    public void buildLayout(BuilderKit<TitleBuilderRaw, LoadViewBuilderRaw, RefreshBuilderRaw, SystemUIBuilderRaw> kit) {
    }
}
