package com.zenvomex.login.content;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvomex.login.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * Binds the phone and password fields of PswLoginFragment and attaches click handlers to the
 * forget, login and visibility-toggle views. Each handler is a debouncing listener that wraps the
 * fragment method in tracing enter and exit calls. References to the three clickable views are
 * kept so unbind can remove their listeners.
 */
public class PswLoginFragment_ViewBinding implements Unbinder {
  private PswLoginFragment target;
  
  private View loginView;
  
  private View forgetView;
  
  private View pswIndView;
  
  @UiThread
  public PswLoginFragment_ViewBinding(final PswLoginFragment target, View source) {
    this.target = target;
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_psw = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'et_psw'", EditText.class);
    // The quoted text names the target method for the error thrown if the id is missing.
    View view = Utils.findRequiredView(source, R.id.tv_forget, "method 'clickForgetPsw'");
    this.forgetView = view;
    // The debouncing listener drops repeat clicks that come in before it re-arms, so rapid taps
    // call clickForgetPsw once.
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            target.clickForgetPsw();
            NBSActionInstrumentation.onClickEventExit();
          }
        });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'login'");
    this.loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            target.login();
            NBSActionInstrumentation.onClickEventExit();
          }
        });
    view = Utils.findRequiredView(source, R.id.iv_psw_ind, "method 'clickPswInd'");
    this.pswIndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // Casts the clicked view to ImageView for clickPswInd and throws if it is of another
            // type.
            target.clickPswInd(Utils.castParam(v, "doClick", 0, "clickPswInd", 0, ImageView.class));
            NBSActionInstrumentation.onClickEventExit();
          }
        });
  }
  
  @Override
  @CallSuper
  public void unbind() {
    PswLoginFragment pswLoginFragment = this.target;
    if (pswLoginFragment == null)
      throw new IllegalStateException("Bindings already cleared."); 
    this.target = null;
    pswLoginFragment.et_phone = null;
    pswLoginFragment.et_psw = null;
    this.forgetView.setOnClickListener(null);
    this.forgetView = null;
    this.loginView.setOnClickListener(null);
    this.loginView = null;
    this.pswIndView.setOnClickListener(null);
    this.pswIndView = null;
  }
}
