/*
 * Binds the activity's web view field to R.id.webview and clears it on unbind.
 */
package com.zenvomex.homework.content.index;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvomex.homework.R;
import com.zenvomex.rcmpt.widget.X5WebView;

public class HomeworkActivity_ViewBinding implements Unbinder {
  private HomeworkActivity target;

  @UiThread
  public HomeworkActivity_ViewBinding(HomeworkActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is absent or of another type.
    target.x5WebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'x5WebView'", X5WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeworkActivity target = this.target;
    // Nulling target makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.x5WebView = null;
  }
}
