/*
 * Binds each view field of a ClassTableAdapter.ViewHolder to the matching child of an inflated
 * card view, and later clears those references. The constructor runs first, on the UI thread, and
 * looks up every id in the source view. unbind then drops the target and nulls each field, and it
 * succeeds only once.
 */
package com.zenvomex.rooclass.content.classtable;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvomex.rooclass.R;

public class ClassTableAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; unbind sets this to null, which is how a cleared binding
   * is recognised.
   */
  private ClassTableAdapter.ViewHolder target;

  @UiThread
  public ClassTableAdapter$ViewHolder_ViewBinding(ClassTableAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: Butter Knife's Utils throws if the id is not found under source and
    // names the field by the quoted description, and the AsType variant also casts the view to the
    // given widget class.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.fl_indi = Utils.findRequiredView(source, R.id.fl_indi, "field 'fl_indi'");
    target.ll_today_g = Utils.findRequiredView(source, R.id.ll_today_g, "field 'll_today_g'");
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.ll_future_g = Utils.findRequiredView(source, R.id.ll_future_g, "field 'll_future_g'");
    target.tv_future_num = Utils.findRequiredViewAsType(source, R.id.tv_future_num, "field 'tv_future_num'", TextView.class);
    target.tv_lesson_name = Utils.findRequiredViewAsType(source, R.id.tv_lesson_name, "field 'tv_lesson_name'", TextView.class);
    target.tv_desc1 = Utils.findRequiredViewAsType(source, R.id.tv_desc1, "field 'tv_desc1'", TextView.class);
    target.tv_desc2 = Utils.findRequiredViewAsType(source, R.id.tv_desc2, "field 'tv_desc2'", TextView.class);
    target.tv_desc3 = Utils.findRequiredViewAsType(source, R.id.tv_desc3, "field 'tv_desc3'", TextView.class);
    target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
    target.v_content = Utils.findRequiredView(source, R.id.v_content, "field 'v_content'");
    target.v_empty = Utils.findRequiredView(source, R.id.v_empty, "field 'v_empty'");
    target.v_error = Utils.findRequiredView(source, R.id.v_error, "field 'v_error'");
    target.tv_nodata = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tv_nodata'", TextView.class);
    target.tv_fail = Utils.findRequiredViewAsType(source, R.id.tv_fail, "field 'tv_fail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassTableAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the card's views be collected even if the holder object itself
    // stays referenced elsewhere.
    target.tv_title = null;
    target.fl_indi = null;
    target.ll_today_g = null;
    target.iv_avatar = null;
    target.ll_future_g = null;
    target.tv_future_num = null;
    target.tv_lesson_name = null;
    target.tv_desc1 = null;
    target.tv_desc2 = null;
    target.tv_desc3 = null;
    target.btn_next = null;
    target.v_content = null;
    target.v_empty = null;
    target.v_error = null;
    target.tv_nodata = null;
    target.tv_fail = null;
  }
}
