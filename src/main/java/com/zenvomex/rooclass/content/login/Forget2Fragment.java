/*
 * Second step of password reset: it receives the phone number and verified code as arguments and
 * takes a new password typed twice. On matching input it sends phone, code and both passwords to
 * resetPassword. On success it shows a toast and finishes the host activity.
 */
package com.zenvomex.rooclass.content.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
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

public class Forget2Fragment extends BaseFragment {

    /**
     * Stores phone and code in the arguments bundle under "phone" and "captcha", so they survive
     * recreation of the fragment.
     */
    public static Forget2Fragment newInstance(String phone, String captcha) {

        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putString("captcha", captcha);

        Forget2Fragment fragment = new Forget2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.et_psw)
    EditText et_psw;
    @BindView(R.id.et_psw_again)
    EditText et_psw_again;

    private ClassTableApi api;

    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {
        api = ServiceFactory.getService(ClassTableApi.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_forget_2;
    }

    @Override
    public void buildLayout(BuilderKit<TitleBuilderRaw, LoadViewBuilderRaw, RefreshBuilderRaw, SystemUIBuilderRaw> kit) {

    }

    @OnClick(R.id.btn_done)
    void clickFinish() {
        // Phone and code both come from the arguments, so without a bundle there is nothing to
        // send.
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
        // Uses exact string comparison, so trailing spaces or case differences count as a
        // mismatch. Both fields are non-empty here because of the checks above.
        if (!et_psw.getText().toString().equals(et_psw_again.getText().toString())) {
            showToast("两次密码不一致，请重新输入");
            return;
        }
        // Both password fields are sent, even though they are equal by this point.
        request(api.resetPassword(
                getArguments().getString("phone"),
                getArguments().getString("captcha"),
                et_psw.getText().toString(),
                et_psw_again.getText().toString())
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new NetRequest<String>() {
                    @Override
                    public void onSuccess(@Nullable String s) {
                        showToast("密码修改成功，请重新登录");
                        // Finishing the activity ends the whole reset flow, not just this step.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }));
    }
}
