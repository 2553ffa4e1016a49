/*
 * Fills CaptchaLoginFragment's three view fields from a root view and routes clicks on the send
 * and login buttons to sendCaptcha and login. Each click goes through a debouncing listener and is
 * wrapped in enter and exit tracing calls. The clickable views are kept in view1 and view2 so that
 * unbind can detach their listeners after nulling the fields, and unbind succeeds only once.
 */
package com.zenvomex.login.content;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvomex.login.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class CaptchaLoginFragment_ViewBinding implements Unbinder {
    private CaptchaLoginFragment target;

    /**
     * These are kept only so that unbind can remove the click listeners it set.
     */
    private View view1;
    private View view2;

    @UiThread
    public CaptchaLoginFragment_ViewBinding(CaptchaLoginFragment target, View source) {
        this.target = target;

        target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
        target.et_captcha = Utils.findRequiredViewAsType(source, R.id.et_captcha, "field 'et_captcha'", EditText.class);
        // One lookup serves both the btn_send field and its click target, and the description
        // names both uses for the error message.
        view1 = Utils.findRequiredView(source, R.id.btn_send, "field 'btn_send' and method 'sendCaptcha'");
        target.btn_send = Utils.castView(view1, R.id.btn_send, "field 'btn_send'", Button.class);
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                target.sendCaptcha();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The login button gets a click handler but no field.
        view2 = Utils.findRequiredView(source, R.id.btn_login, "method 'login'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                target.login();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        CaptchaLoginFragment target = this.target;
        // A second unbind throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et_phone = null;
        target.et_captcha = null;
        target.btn_send = null;

        // Removing the listeners drops their references to the fragment along with the views.
        view1.setOnClickListener(null);
        view1 = null;
        view2.setOnClickListener(null);
        view2 = null;

    }
}
