/*
 * Binds PswLoginFragment's two input fields and three click handlers to the inflated layout. Each
 * handler is a DebouncingOnClickListener, which ignores further clicks until the main loop
 * re-enables it. This keeps a quick double tap on login from sending two requests. Every call into
 * the fragment is wrapped in NBS enter and exit calls. The clicked views are kept so unbind can
 * detach their listeners.
 */
package com.zenvomex.rooclass.content.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvomex.rooclass.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class PswLoginFragment_ViewBinding implements Unbinder {
  private PswLoginFragment target;

  /**
   * Kept only so unbind can remove its listener; null after unbind.
   */
  private View forgetView;

  private View loginView;

  private View pswIndView;

  @UiThread
  public PswLoginFragment_ViewBinding(final PswLoginFragment target, View source) {
    this.target = target;

    View view;
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_psw = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'et_psw'", EditText.class);
    // findRequiredView throws at bind time, naming the method, if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.tv_forget, "method 'clickForgetPsw'");
    forgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.clickForgetPsw();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'login'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.login();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_psw_ind, "method 'clickPswInd'");
    pswIndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // castParam checks that the clicked view is an ImageView and fails with a message naming
        // clickPswInd and its parameter if it is not.
        target.clickPswInd(Utils.<ImageView>castParam(v, "doClick", 0, "clickPswInd", 0));
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PswLoginFragment target = this.target;
    // Each binding can be unbound only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_phone = null;
    target.et_psw = null;

    // Removing the listeners drops the anonymous classes that capture target, so the fragment is
    // no longer reachable through these views.
    forgetView.setOnClickListener(null);
    forgetView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    pswIndView.setOnClickListener(null);
    pswIndView = null;
  }
}
