package com.zenvomex.login.content;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvomex.login.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * Binds the two password fields of Forget2Fragment and wires btn_finish to clickFinish through a
 * debounced listener; unbind removes it again.
 */
public class Forget2Fragment_ViewBinding implements Unbinder {
  private Forget2Fragment target;

  private View finishView;

  @UiThread
  public Forget2Fragment_ViewBinding(final Forget2Fragment target, View source) {
    this.target = target;

    View view;
    target.et_psw = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'et_psw'", EditText.class);
    target.et_psw_again = Utils.findRequiredViewAsType(source, R.id.et_psw_again, "field 'et_psw_again'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_finish, "method 'clickFinish'");
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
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
    this.target = null;

    target.et_psw = null;
    target.et_psw_again = null;

    finishView.setOnClickListener(null);
    finishView = null;
  }
}
