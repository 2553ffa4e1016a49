/*
 * Password login form hosted in a fragment. It prefills the phone from the number saved under the
 * preference key "KeyLoginPhone", checks only that both fields are non-empty, and shows a loading
 * indicator while the request runs. On success it stores the bearer token and user id in
 * UserSession, saves the phone, opens the course main route and finishes the host activity. A
 * toggle switches the password field between masked and plain text; pswVisible tracks the current
 * mode.
 */
package com.zenvomex.login.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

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

public class PswLoginFragment extends BaseFragment {

    private LoginApi loginService;

    @BindView(R2.id.et_phone)
    EditText et_phone;

    @BindView(R2.id.et_psw)
    EditText et_psw;

    /**
     * False means the password is masked. clickPswInd flips it after each switch.
     */
    boolean pswVisible = false;

    public static PswLoginFragment newInstance() {

        Bundle args = new Bundle();

        PswLoginFragment fragment = new PswLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_login_psw;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        loginService = ServiceFactory.getService(LoginApi.class);

        setPageName("密码登录");

        // An empty string means no number was saved, so the field stays blank.
        String phone = loadSavedPhone();
        if (!StringUtils2.isEmpty(phone)) {
            et_phone.setText(phone);
            et_phone.setSelection(phone.length());
        }
    }

    @Override
    public void buildLayout(BuilderKit<TitleBuilderRaw, LoadViewBuilderRaw, RefreshBuilderRaw, SystemUIBuilderRaw> builderKit) {

    }

    @OnClick(R2.id.btn_login)
    void login() {
        // Only emptiness is checked here; unlike PswLoginActivity, there is no 11-digit format
        // rule.
        if (et_phone.getText().length() == 0) {
            showToast("请输入手机号");
            return;
        }
        if (et_psw.getText().length() == 0) {
            showToast("请输入密码");
            return;
        }

        // Captured before the request so that the saved phone is the number that was submitted,
        // even if the field changes meanwhile.
        String phone = et_phone.getText().toString();
        showLoading();
        sendRequest(loginService.loginWithPassword(phone, et_psw.getText().toString())
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<LoginResult>() {
                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        // Closes the indicator opened by showLoading before the request.
                        dismissLoading();
                    }

                    @Override
                    public void onResult(@Nullable LoginResult result) {
                        if (result != null) {
                            // Same "Bearer " prefix as PswLoginActivity, e.g. "abc" becomes
                            // "Bearer abc".
                            UserSession.setToken("Bearer " + result.getToken());
                            UserSession.setUid(result.getUserId());

                            savePhone(phone);
                            ARouter.getInstance().build("/course/main")
                                    .withString("login_mode", "密码")
                                    .navigation();

                            //隐藏键盘
                            try {
                                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).
                                        hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                                                InputMethodManager.HIDE_NOT_ALWAYS);
                            } catch (Exception ignored) {
                            }
                            // The host activity may already be gone when the result arrives; the
                            // null check skips finishing then.
                            if (getActivity() != null)
                                getActivity().finish();
                        }
                    }
                })
        );
    }

    @OnClick(R2.id.tv_forget)
    void clickForgetPsw() {
        ARouter.getInstance().build("/login/forgetpsw")
                .navigation();
    }

    @OnClick(R2.id.iv_psw_ind)
    void clickPswInd(ImageView iv_psw_ind) {
        // The caret position is read first and restored after the switch, because changing the
        // transformation method resets the selection. For example, a caret at 5 stays at 5.
        int point = et_psw.getSelectionStart();
        // Masked goes to plain text with the psw_look icon; plain goes back to masked with
        // psw_hide.
        if (pswVisible) {
            et_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            iv_psw_ind.setImageDrawable(getResources().getDrawable(R.drawable.psw_hide));
        } else {
            et_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            iv_psw_ind.setImageDrawable(getResources().getDrawable(R.drawable.psw_look));
        }
        et_psw.setSelection(point);
        pswVisible = !pswVisible;
    }

    public String loadSavedPhone() {
        SharedPreferences sp = getContext().getSharedPreferences("KeyLoginPhone", Context.MODE_PRIVATE);
        return sp.getString("KeyLoginPhone", "");
    }

    /**
     * Returns without saving if the fragment is no longer attached to a context.
     */
    public void savePhone(String phone) {
        Context context = getContext();
        if (context == null)
            return;
        SharedPreferences sp = context.getSharedPreferences("KeyLoginPhone", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("KeyLoginPhone", phone);//将登录手机号存储起来用于显示
        editor.apply();
    }
}
