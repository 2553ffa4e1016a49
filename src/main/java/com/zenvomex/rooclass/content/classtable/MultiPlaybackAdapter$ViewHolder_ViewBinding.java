/*
 * Binds the tv_num TextView into a MultiPlaybackAdapter.ViewHolder and clears it on unbind, which
 * throws if it is called a second time.
 */
package com.zenvomex.rooclass.content.classtable;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvomex.rooclass.R;

public class MultiPlaybackAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MultiPlaybackAdapter.ViewHolder target;

  @UiThread
  public MultiPlaybackAdapter$ViewHolder_ViewBinding(MultiPlaybackAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws when R.id.tv_num is missing from the row layout or is not a TextView.
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiPlaybackAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_num = null;
  }
}
