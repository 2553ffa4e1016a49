/*
 * Binds UpdateDialog's four views and routes their clicks. The close icon calls clickClose, while
 * both the retry text and the main button call clickUpdate, so a retry always starts a fresh
 * download. Each listener is a DebouncingOnClickListener, which drops repeat clicks until the main
 * loop re-enables it, and each call is wrapped in NBS enter and exit calls. unbind nulls the
 * dialog's fields and detaches every listener.
 */
package com.zenvomex.rooclass.content.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvomex.rooclass.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class UpdateDialog_ViewBinding implements Unbinder {
  private UpdateDialog target;

  /**
   * These three views are kept only so unbind can detach their listeners.
   */
  private View closeView;

  private View retryView;

  private View doneView;

  @UiThread
  public UpdateDialog_ViewBinding(final UpdateDialog target, View source) {
    this.target = target;

    View view;
    target.vg_update_info_group = Utils.findRequiredViewAsType(source, R.id.vg_update_info_group, "field 'vg_update_info_group'", ViewGroup.class);
    // One lookup serves both the iv_close field and its click handler; the description names both
    // in case the id is missing.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'clickClose'");
    target.iv_close = view;
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.clickClose();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // Retry calls the same method as the main button, so tapping it repeats the whole download
    // setup, including deleting the old file.
    view = Utils.findRequiredView(source, R.id.tv_retry, "field 'tv_retry' and method 'clickUpdate'");
    target.tv_retry = view;
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.clickUpdate();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'btn_done' and method 'clickUpdate'");
    // castView checks that the view is a Button, because the dialog calls setText and setEnabled
    // on it.
    target.btn_done = Utils.castView(view, R.id.btn_done, "field 'btn_done'", Button.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.clickUpdate();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateDialog target = this.target;
    // Each binding can be unbound only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vg_update_info_group = null;
    target.iv_close = null;
    target.tv_retry = null;
    target.btn_done = null;

    // Detaching the listeners drops the anonymous classes that capture the dialog, along with the
    // field references cleared above.
    closeView.setOnClickListener(null);
    closeView = null;
    retryView.setOnClickListener(null);
    retryView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
