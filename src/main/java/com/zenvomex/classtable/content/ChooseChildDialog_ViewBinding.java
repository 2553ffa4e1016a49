/*
 * Binds ChooseChildDialog's four view fields by id and connects the logout and close views to the
 * dialog's logout and closeDialog methods through debouncing click listeners. Each call is wrapped
 * in click-tracing hooks. The clickable views are kept in fields, so unbind can detach their
 * listeners after it sets the dialog's fields to null.
 */
package com.zenvomex.classtable.content;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvomex.classtable.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class ChooseChildDialog_ViewBinding implements Unbinder {
  private ChooseChildDialog target;

  /**
   * Held only so that unbind can remove this view's listener.
   */
  private View logoutView;

  private View closeView;

  @UiThread
  public ChooseChildDialog_ViewBinding(final ChooseChildDialog target, View source) {
    this.target = target;

    View view;
    target.rv_cards = Utils.findRequiredViewAsType(source, R.id.rv_cards, "field 'rv_cards'", RecyclerView.class);
    target.tv_user_protocol = Utils.findRequiredViewAsType(source, R.id.tv_user_protocol, "field 'tv_user_protocol'", TextView.class);
    target.tv_privacy_agreement = Utils.findRequiredViewAsType(source, R.id.tv_privacy_agreement, "field 'tv_privacy_agreement'", TextView.class);
    target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
    // The description string names the method that needs this view and appears in the error if the
    // view is missing.
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'logout'");
    logoutView = view;
    // The debouncing listener ignores rapid repeat clicks, so a burst of taps runs logout once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.logout();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'closeDialog'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.closeDialog();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseChildDialog target = this.target;
    // Works only once, like the row binding: a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_cards = null;
    target.tv_user_protocol = null;
    target.tv_privacy_agreement = null;
    target.tv_info = null;

    logoutView.setOnClickListener(null);
    logoutView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
