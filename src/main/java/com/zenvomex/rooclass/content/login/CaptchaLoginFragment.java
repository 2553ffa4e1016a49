/*
 * Logs a user in with a phone number and SMS code. The send button requests a code and, on
 * success, starts a 60-second countdown that disables the button and shows the remaining seconds.
 * The login button submits phone and code, stores the returned token and user id in UserSession,
 * opens IndexActivity and closes the host activity. Both requests pass through ResponseTransformer
 * and NetRequest, with a loading view shown while they run. The API service is created in
 * initView, so the click handlers rely on the view having been initialised first.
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
import com.zenvomex.rooclass.account.UserSession;
import com.zenvomex.rooclass.data.model.LoginResult;
import com.zenvomex.rooclass.content.classtable.IndexActivity;
import com.zenvomex.rooclass.net.ClassTableApi;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.LoadViewBuilderRaw;
import com.missmess.messui.builtin.RefreshBuilderRaw;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.missmess.messui.builtin.TitleBuilderRaw;

import java.util.Locale;

public class CaptchaLoginFragment extends BaseFragment {

    /**
     * Creates the fragment with an empty arguments bundle; the fragment reads no arguments.
     */
    public static CaptchaLoginFragment newInstance() {
        Bundle args = new Bundle();

        CaptchaLoginFragment fragment = new CaptchaLoginFragment();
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
        return R.layout.fragment_login_captcha;
    }

    @Override
    public void buildLayout(BuilderKit<TitleBuilderRaw, LoadViewBuilderRaw, RefreshBuilderRaw, SystemUIBuilderRaw> kit) {

    }

    @OnClick(R.id.btn_send)
    void sendCaptcha() {
        // An empty phone field stops here with a toast and sends no request; the content is not
        // otherwise checked.
        if (et_phone.getText().length() == 0) {
            showToast("请输入手机号");
            return;
        }
        showLoading();
        // Sends 1 as the second argument, where the password reset screen sends 2 for the same
        // call.
        request(api.sendSmsCode(et_phone.getText().toString(), 1)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new NetRequest<String>() {
                    @Override
                    public void onSuccess(@Nullable String s) {
                        showToast("验证码已发送");
                        startCountdown();
                    }

                    @Override
                    public void onFinish() {
                        // Hides the loading view whenever NetRequest reports the request finished,
                        // so it is not left on screen.
                        super.onFinish();
                        hideLoading();
                    }
                }));
    }

    private CountDownTimer countDownTimer;

    /**
     * Each tick floors the remaining milliseconds to whole seconds, so 45300 ms shows "45秒";
     * onFinish re-enables the button and restores its label. The timer is kept in a field so
     * onDestroyView can cancel it.
     */
    private void startCountdown() {
        countDownTimer = new CountDownTimer(60000, 1000) {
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

    @OnClick(R.id.btn_login)
    void login() {
        if (et_phone.getText().length() == 0) {
            showToast("请输入手机号");
            return;
        }
        if (et_captcha.getText().length() == 0) {
            showToast("请输入验证码");
            return;
        }
        showLoading();
        request(api.loginByCaptcha(et_phone.getText().toString(), et_captcha.getText().toString())
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new NetRequest<LoginResult>() {
                    @Override
                    public void onSuccess(@Nullable LoginResult loginResult) {
                        // A null result leaves the user on this screen with no message; only the
                        // loading view is hidden.
                        if (loginResult != null) {
                            // The token is stored with the "Bearer " prefix already attached, so
                            // "abc" is saved as "Bearer abc".
                            UserSession.saveToken("Bearer " + loginResult.getToken());
                            UserSession.saveUserId(loginResult.getUserId());
                            IndexActivity.startWithLoginMode(getContext(), "验证码");
                            // Checked because the fragment may already be detached when the
                            // response arrives.
                            if (getActivity() != null) getActivity().finish();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops ticks that would otherwise write to the button after the view is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
