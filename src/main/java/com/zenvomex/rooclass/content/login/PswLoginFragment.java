/*
 * Builds the password login page. login checks that both inputs are non-empty, then shows a
 * loading indicator and sends phone and password through ClassTableApi.login. A non-null result
 * stores a "Bearer"-prefixed token and the user id in UserSession. It then opens IndexActivity in
 * "密码" mode and finishes the host activity. onFinish hides the indicator again. The page also
 * toggles password visibility and links to ForgetPswActivity.
 */
package com.zenvomex.rooclass.content.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenvomex.corelib.BaseFragment;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.NetRequest;
import com.zenvomex.rooclass.R;
import com.zenvomex.rooclass.account.UserSession;
import com.zenvomex.rooclass.model.entity.LoginResult;
import com.zenvomex.rooclass.content.classtable.IndexActivity;
import com.zenvomex.rooclass.net.ClassTableApi;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.LoadViewBuilderRaw;
import com.missmess.messui.builtin.RefreshBuilderRaw;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.missmess.messui.builtin.TitleBuilderRaw;

public class PswLoginFragment extends BaseFragment {
    /**
     * Starts false, matching the masked input, and flips on each tap of the eye icon.
     */
    boolean passwordVisible = false;
    /**
     * The arguments bundle is always set and empty, so the page takes no parameters.
     */
    public static PswLoginFragment newInstance(){
        Bundle b = new Bundle();
        PswLoginFragment f = new PswLoginFragment();
        f.setArguments(b);
        return f;
    }

    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_psw)
    EditText et_psw;

    private ClassTableApi service;

    @Override
    protected void initView(View rootView, Bundle arguments) {
        // login relies on this service, so initView must run before any click can reach it.
        service = ServiceFactory.getService(ClassTableApi.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_login_psw;
    }

    @OnClick(R.id.tv_forget) void clickForgetPsw(){
        ForgetPswActivity.start(getActivityContext());
    }

    @OnClick(R.id.btn_login) void login(){
        // Only emptiness is checked, so a single space counts as input.
        if (et_phone.getText().length() == 0){
            showToast("请输入手机号");
            return;
        }
        if (et_psw.getText().length() == 0){
            showToast("请输入密码");
            return;
        }
        showLoading();
        request(service.login(et_phone.getText().toString(), et_psw.getText().toString())
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new NetRequest<LoginResult>(){
                    @Override public void onSuccess(@Nullable LoginResult v) {
                        // A null result stores nothing and does not navigate; onFinish still hides
                        // the loading indicator.
                        if (v != null){
                            // The prefix is added here. For example, a token "abc" is stored as
                            // "Bearer abc".
                            UserSession.setToken("Bearer " + v.getToken());
                            UserSession.setUserId(v.getUserId());
                            IndexActivity.startWithLoginMode(getContext(), "密码");
                            // getActivity is null once the fragment has been detached, for example
                            // if the response arrives after the user has left.
                            if(getActivity() != null)
                                getActivity().finish();
                        }
                    }
                    @Override public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }
                }));
    }

    @OnClick(R.id.iv_psw_ind) void clickPswInd(ImageView view){
        // Changing the transformation method resets the cursor, so the caret position is saved
        // here and restored below.
        int p = et_psw.getSelectionStart();
        if(passwordVisible){
            et_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
            // While masked, the icon shows psw_look, offering to reveal the password. While
            // revealed, it shows psw_hide.
            view.setImageDrawable(getResources().getDrawable(R.drawable.psw_look));
        }else{
            et_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
            view.setImageDrawable(getResources().getDrawable(R.drawable.psw_hide));
        }
        et_psw.setSelection(p);
        // The flag flips only after the swap, so it always describes the state now on screen.
        passwordVisible = !passwordVisible;
    }

    /**
     * Left empty, so the fragment adds no title, load, refresh or system UI settings.
     */
    @Override
    public void buildLayout(BuilderKit<TitleBuilderRaw, LoadViewBuilderRaw, RefreshBuilderRaw, SystemUIBuilderRaw> kit) {

    }
}
