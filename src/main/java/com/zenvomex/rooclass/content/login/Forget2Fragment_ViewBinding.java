/*
 * Binds the two password fields into the fragment and gives the done button a debounced click
 * listener that calls clickFinish() inside NBS click instrumentation. unbind() nulls the fields
 * and removes the listener, and throws if run twice.
 */
package com.zenvomex.rooclass.content.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvomex.rooclass.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class Forget2Fragment_ViewBinding implements Unbinder {
  private Forget2Fragment target;

  /**
   * Kept so the listener can be removed in unbind after the target is cleared.
   */
  private View btnDoneView;

  @UiThread
  public Forget2Fragment_ViewBinding(final Forget2Fragment target, View source) {
    this.target = target;

    View view;
    target.et_psw = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'et_psw'", EditText.class);
    target.et_psw_again = Utils.findRequiredViewAsType(source, R.id.et_psw_again, "field 'et_psw_again'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'clickFinish'");
    btnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.clickFinish();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Forget2Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind hit the guard and throw.
    this.target = null;

    target.et_psw = null;
    target.et_psw_again = null;

    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
  }
}
