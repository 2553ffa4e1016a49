/*
 * First step of password reset: the user enters a phone number, requests an SMS code, enters it
 * and taps next. sendCaptcha asks for a code and starts a 60-second countdown on the send button.
 * clickNext has the server verify the phone and code and, on success, passes both to the host
 * activity to show the second step. Unlike the captcha login screen, these requests show no
 * loading view. The API service is created in initView, before any click can run.
 */
package com.zenvomex.rooclass.content.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenvomex.corelib.BaseFragment;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.NetRequest;
import com.zenvomex.rooclass.R;
import com.zenvomex.rooclass.net.ClassTableApi;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.LoadViewBuilderRaw;
import com.missmess.messui.builtin.RefreshBuilderRaw;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.missmess.messui.builtin.TitleBuilderRaw;

import java.util.Locale;

public class Forget1Fragment extends BaseFragment {

    public static Forget1Fragment newInstance() {

        Bundle args = new Bundle();

        Forget1Fragment fragment = new Forget1Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_captcha)
    EditText et_captcha;
    @BindView(R.id.btn_send)
    Button btn_send;

    private ClassTableApi api;

    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {
        api = ServiceFactory.getService(ClassTableApi.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_forget_1;
    }

    @Override
    public void buildLayout(BuilderKit<TitleBuilderRaw, LoadViewBuilderRaw, RefreshBuilderRaw, SystemUIBuilderRaw> kit) {

    }

    @OnClick(R.id.btn_send)
    void sendCaptcha() {
        if (et_phone.getText().length() == 0) {
            showToast("请输入手机号");
            return;
        }
        // Sends 2 as the second argument, where the captcha login sends 1.
        request(api.sendSmsCode(et_phone.getText().toString(), 2)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new NetRequest<String>() {
                    @Override
                    public void onSuccess(@Nullable String s) {
                        showToast("验证码已发送");
                        startCountdown();
                    }
                }));
    }

    private CountDownTimer countDownTimer;

    private void startCountdown() {
        // Cancels any running timer first, so a second successful send restarts at 60 seconds
        // instead of leaving two timers writing the button label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_send.setEnabled(false);
                // Integer division floors the remaining time, so 8700 ms shows "8秒".
                btn_send.setText(String.format(Locale.getDefault(), "%d秒", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                btn_send.setEnabled(true);
                btn_send.setText("发送验证码");
            }
        };
        countDownTimer.start();
    }

    @OnClick(R.id.btn_next)
    void clickNext() {
        if (et_phone.getText().length() == 0) {
            showToast("请输入手机号");
            return;
        }
        if (et_captcha.getText().length() == 0) {
            showToast("请输入验证码");
            return;
        }
        // Verification also sends 2 as its last argument, matching the code request.
        request(api.verifyCode(et_phone.getText().toString(), et_captcha.getText().toString(), 2)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new NetRequest<String>() {
                    @Override
                    public void onSuccess(@Nullable String s) {
                        // The cast assumes the host is ForgetPswActivity, and the null check
                        // covers a response that arrives after the fragment is detached. The phone
                        // and code are read again from the fields at response time.
                        if (getHostActivity() != null) {
                            ((ForgetPswActivity) getHostActivity()).showForget2Fragment(
                                    et_phone.getText().toString(), et_captcha.getText().toString());
                        }
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops ticks that would write to btn_send after the view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
