/*
 * Runs the first step of password recovery: the user enters a phone number, asks for a code of
 * type 2 and submits it for checking. sendCaptcha sends the code and, on success, starts a
 * 60-second countdown that disables the send button; onDestroyView cancels that timer. clickNext
 * checks that both fields are filled, asks the server to verify the code and, on success, passes
 * phone and code to the host ForgetPswActivity for the next step.
 */
package com.zenvomex.login.content;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.login.R;
import com.zenvomex.login.R2;
import com.zenvomex.login.api.LoginApi;
import com.zenvomex.rcmpt.base.BaseFragment;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.LoadViewBuilderRaw;
import com.missmess.messui.builtin.RefreshBuilderRaw;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.missmess.messui.builtin.TitleBuilderRaw;

import java.util.Locale;

public class Forget1Fragment extends BaseFragment {

    private LoginApi api;

    @BindView(R2.id.et_phone)
    EditText et_phone;
    @BindView(R2.id.et_captcha)
    EditText et_captcha;
    @BindView(R2.id.btn_send)
    Button btn_send;

    // 验证码发送倒计时
    private CountDownTimer countDownTimer;

    /**
     * The arguments bundle is empty; all input comes from the fields on screen.
     */
    public static Forget1Fragment newInstance() {
        Bundle args = new Bundle();
        Forget1Fragment fragment = new Forget1Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_forget_1;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        api = ServiceFactory.getService(LoginApi.class);
        setPageName("忘记密码-验证手机");
    }

    /**
     * Cancelling here stops onTick and onFinish from touching btn_send after the view is released.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void buildLayout(BuilderKit<TitleBuilderRaw, LoadViewBuilderRaw, RefreshBuilderRaw, SystemUIBuilderRaw> builderKit) {
    }

    /**
     * Only an empty phone field is rejected here; the button stays enabled until a send succeeds
     * and the countdown starts, and there is no showError override, so failures use ApiObserver's
     * default handling.
     */
    @OnClick(R2.id.btn_send)
    void sendCaptcha() {
        if (et_phone.getText().length() == 0) {
            showToast("请输入手机号");
            return;
        }
        sendRequest(api.sendVerifyCode(et_phone.getText().toString(), 2)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<String>() {
                    @Override
                    public void onResult(@Nullable String response) {
                        showToast("验证码已发送");
                        startCountdown();
                    }
                }));
    }

    /**
     * Both fields must be non-empty before the check request goes out.
     */
    @OnClick(R2.id.btn_next)
    void clickNext() {
        // 检查输入
        if (et_phone.getText().length() == 0) {
            showToast("请输入手机号");
            return;
        }
        if (et_captcha.getText().length() == 0) {
            showToast("请输入验证码");
            return;
        }

        // 验证验证码
        sendRequest(api.checkVerifyCode(et_phone.getText().toString(), et_captcha.getText().toString(), 2)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<String>() {
                    // Both fields are read again when the response arrives, so edits made while
                    // the request was pending are what get passed on; the cast requires the host
                    // activity to be ForgetPswActivity.
                    @Override
                    public void onResult(@Nullable String response) {
                        // 跳转下一个页面
                        if (getBaseActivity() != null) {
                            ((ForgetPswActivity) getBaseActivity()).replaceWithForget2(et_phone.getText().toString(), et_captcha.getText().toString());
                        }
                    }
                }));
    }

    /**
     * The previous timer is cancelled here, so only one timer runs on the button at a time.
     */
    private void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        //倒计时60秒，一次1秒
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            // Each tick keeps the button disabled and shows whole seconds left, e.g. 42300 ms
            // shows "42秒".
            public void onTick(long millisUntilFinished) {
                btn_send.setEnabled(false);
                btn_send.setText(String.format(Locale.getDefault(), "%d秒", millisUntilFinished / 1000));
            }

            // Sending is enabled again with the original label.
            public void onFinish() {
                btn_send.setEnabled(true);
                btn_send.setText("发送验证码");
            }
        };
        countDownTimer.start();
    }

}
