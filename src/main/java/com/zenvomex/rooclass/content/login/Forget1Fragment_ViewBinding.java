/*
 * Connects the first reset step to its layout. The constructor finds the phone and code fields and
 * the send button, stores them in the fragment, and attaches debounced click listeners that call
 * sendCaptcha() and clickNext() inside NBS click instrumentation. Each required lookup throws if
 * the id is missing from the source view. unbind() clears the fragment fields, removes both
 * listeners and throws if called a second time.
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

public class Forget1Fragment_ViewBinding implements Unbinder {
  private Forget1Fragment target;

  /**
   * Held after the fragment fields are cleared so unbind can still detach the listeners.
   */
  private View btnSendView;

  private View btnNextView;

  @UiThread
  public Forget1Fragment_ViewBinding(final Forget1Fragment target, View source) {
    this.target = target;

    View view;
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_captcha = Utils.findRequiredViewAsType(source, R.id.et_captcha, "field 'et_captcha'", EditText.class);
    // Looked up once, then cast for the field and reused for the listener, so both refer to the
    // same view.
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
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'clickNext'");
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.clickNext();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Forget1Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target makes any later unbind fail at the guard above.
    this.target = null;

    target.et_phone = null;
    target.et_captcha = null;
    target.btn_send = null;

    btnSendView.setOnClickListener(null);
    btnSendView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
