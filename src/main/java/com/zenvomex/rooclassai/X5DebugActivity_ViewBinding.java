/*
 * Binds X5DebugActivity's webview field to the view with R.id.webview, failing if it is missing or
 * of the wrong type, and clears that field again on unbind.
 */
package com.zenvomex.rooclassai;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvomex.rcmpt.widget.X5WebView;
import com.talmeno.R;

public class X5DebugActivity_ViewBinding implements Unbinder {
  private X5DebugActivity target;

  @UiThread
  public X5DebugActivity_ViewBinding(X5DebugActivity target, View source) {
    this.target = target;

    // Throws if source has no R.id.webview view or if that view is not an X5WebView.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", X5WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    X5DebugActivity target = this.target;
    // A second unbind throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
  }
}
