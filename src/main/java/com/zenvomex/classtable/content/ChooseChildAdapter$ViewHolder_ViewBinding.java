/*
 * Binds the four ViewHolder fields to views found by id in the row view, and throws an exception
 * naming the field when a required view is missing. unbind sets the fields back to null.
 */
package com.zenvomex.classtable.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvomex.classtable.R;

public class ChooseChildAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChooseChildAdapter.ViewHolder target;

  @UiThread
  public ChooseChildAdapter$ViewHolder_ViewBinding(ChooseChildAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType also casts the view to the given class, while v_current below is
    // bound as a plain View.
    target.civ_avatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civ_avatar'", ImageView.class);
    target.rl_name_root = Utils.findRequiredViewAsType(source, R.id.rl_name_root, "field 'rl_name_root'", RelativeLayout.class);
    target.tv_stu_name = Utils.findRequiredViewAsType(source, R.id.tv_stu_name, "field 'tv_stu_name'", TextView.class);
    target.v_current = Utils.findRequiredView(source, R.id.v_current, "field 'v_current'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseChildAdapter.ViewHolder target = this.target;
    // Unbinding works only once: target is set to null first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civ_avatar = null;
    target.rl_name_root = null;
    target.tv_stu_name = null;
    target.v_current = null;
  }
}
