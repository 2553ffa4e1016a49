/*
 * Finds the rv_data RecyclerView in MultiPlaybackPopup's content view and clears it on unbind; a
 * second unbind throws IllegalStateException.
 */
package com.zenvomex.rooclass.content.classtable;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvomex.rooclass.R;

public class MultiPlaybackPopup_ViewBinding implements Unbinder {
  private MultiPlaybackPopup target;

  @UiThread
  public MultiPlaybackPopup_ViewBinding(MultiPlaybackPopup target, View source) {
    this.target = target;

    // Throws when the popup layout lacks R.id.rv_data or it is not a RecyclerView.
    target.rv_data = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'rv_data'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiPlaybackPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_data = null;
  }
}
