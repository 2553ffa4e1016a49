/*
 * Connects the fragment to its layout. The constructor finds the phone and code fields and the
 * send button and stores them in the fragment's fields. It attaches debounced click listeners that
 * call sendCaptcha() and login() inside NBS click instrumentation. unbind() nulls the fragment
 * fields, detaches both listeners and can run only once.
 */
package com.zenvomex.rooclass.content.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvomex.rooclass.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class CaptchaLoginFragment_ViewBinding implements Unbinder {
  private CaptchaLoginFragment target;

  /**
   * Held here so unbind can still remove the listeners after the fragment's fields are cleared.
   */
  private View btnSendView;

  private View btnLoginView;

  @UiThread
  public CaptchaLoginFragment_ViewBinding(final CaptchaLoginFragment target, View source) {
    this.target = target;

    View view;
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_captcha = Utils.findRequiredViewAsType(source, R.id.et_captcha, "field 'et_captcha'", EditText.class);
    // One lookup serves both the field and the listener. The description names both uses, so a
    // missing view reports each of them.
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btn_send' and method 'sendCaptcha'");
    target.btn_send = Utils.castView(view, R.id.btn_send, "field 'btn_send'", Button.class);
    btnSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.sendCaptcha();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'login'");
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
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
    // A repeat call sees the cleared target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_phone = null;
    target.et_captcha = null;
    target.btn_send = null;

    btnSendView.setOnClickListener(null);
    btnSendView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
