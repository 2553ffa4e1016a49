/*
 * Wires Forget1Fragment to its layout. It finds the phone, code and send views and attaches
 * debounced click listeners that call sendCaptcha for btn_send and clickNext for btn_next, each
 * wrapped in click-tracing calls. The clicked views are kept so that unbind can remove their
 * listeners and drop the references; unbind throws if it is called twice.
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

public class Forget1Fragment_ViewBinding implements Unbinder {
  private Forget1Fragment target;

  /**
   * Held only so that unbind can remove the click listener.
   */
  private View sendView;

  private View nextView;

  @UiThread
  public Forget1Fragment_ViewBinding(final Forget1Fragment target, View source) {
    this.target = target;

    View view;
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_captcha = Utils.findRequiredViewAsType(source, R.id.et_captcha, "field 'et_captcha'", EditText.class);
    // btn_send is looked up once and serves both as the bound field and as the click source.
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btn_send' and method 'sendCaptcha'");
    target.btn_send = Utils.castView(view, R.id.btn_send, "field 'btn_send'", Button.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Tracing enter and exit calls bracket the fragment method.
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.sendCaptcha();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'clickNext'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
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
    this.target = null;

    target.et_phone = null;
    target.et_captcha = null;
    target.btn_send = null;

    sendView.setOnClickListener(null);
    sendView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
