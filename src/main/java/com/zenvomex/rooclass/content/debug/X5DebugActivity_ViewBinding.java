/*
 * Binds the required X5WebView with id webview into the activity's field, failing if the layout
 * lacks it. unbind() clears that field, and calling it twice throws.
 */
package com.zenvomex.rooclass.content.debug;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvomex.rooclass.R;
import com.talmeno.viewUi.X5WebView;

public class X5DebugActivity_ViewBinding implements Unbinder {
  private X5DebugActivity target;

  @UiThread
  public X5DebugActivity_ViewBinding(X5DebugActivity target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", X5WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    X5DebugActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the guard above rejects any later unbind call.
    this.target = null;

    target.webview = null;
  }
}
