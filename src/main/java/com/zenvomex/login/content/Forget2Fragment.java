/*
 * Runs the second step of password recovery: it gets the phone and the verified code as arguments
 * from newInstance, takes the new password twice and submits a reset. clickFinish checks that
 * arguments exist, that both fields are filled and that they match, then sends phone, code and
 * both passwords. On success it shows a message and closes the host activity so the user logs in
 * again.
 */
package com.zenvomex.login.content;

import android.os.Bundle;
import android.view.View;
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

public class Forget2Fragment extends BaseFragment {

    private LoginApi api;

    @BindView(R2.id.et_psw)
    EditText et_psw;
    @BindView(R2.id.et_psw_again)
    EditText et_psw_again;

    /**
     * Stores phone and code under the keys that clickFinish reads back.
     */
    public static Forget2Fragment newInstance(String phone, String captcha) {
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putString("captcha", captcha);
        Forget2Fragment fragment = new Forget2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_forget_2;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        api = ServiceFactory.getService(LoginApi.class);
        setPageName("忘记密码-设置新密码");
    }

    @Override
    public void buildLayout(BuilderKit<TitleBuilderRaw, LoadViewBuilderRaw, RefreshBuilderRaw, SystemUIBuilderRaw> builderKit) {
    }

    @OnClick(R2.id.btn_finish)
    void clickFinish() {
        // Without arguments there is no phone or code to send.
        if (getArguments() == null) {
            showToast("请填写手机号");
            return;
        }
        if (et_psw.getText().length() == 0) {
            showToast("请输入密码");
            return;
        }
        if (et_psw_again.getText().length() == 0) {
            showToast("请再次输入密码");
            return;
        }
        // Exact string comparison, so "abc1" and "abc1 " differ and the entry is rejected.
        if (!et_psw.getText().toString().equals(et_psw_again.getText().toString())) {
            showToast("两次密码不一致，请重新输入");
            return;
        }
        // Both password fields are sent, though they are already known to match.
        sendRequest(api.resetPassword(getArguments().getString("phone"), getArguments().getString("captcha"),
                et_psw.getText().toString(), et_psw_again.getText().toString())
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<String>() {
                    @Override
                    public void onResult(@Nullable String response) {
                        showToast("密码修改成功，请重新登录");
                        // getActivity can be null if the fragment detached before the response
                        // arrived.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }));
    }

}
