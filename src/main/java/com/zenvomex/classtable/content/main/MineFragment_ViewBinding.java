/*
 * Binds the views of a MineFragment layout into the fragment's fields and later releases them. The
 * constructor looks up each view by id inside the given source view and assigns it straight to the
 * matching target field, so the fields are usable as soon as construction returns. unbind nulls
 * the same fields and drops the target. The binder is single-use: a second unbind throws, and
 * binding again needs a new instance.
 */
package com.zenvomex.classtable.content.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvomex.classtable.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. It is null once unbind has run, which is how a repeated
   * unbind is detected.
   */
  private MineFragment target;

  @UiThread
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    // Each lookup is required. ButterKnife's Utils throws an IllegalStateException naming the
    // quoted field when the id is absent from source, and the typed variant also fails when the
    // view is not of the given class.
    target.space_status_bar = Utils.findRequiredViewAsType(source, R.id.space_status_bar, "field 'space_status_bar'", Space.class);
    target.iv_change_children = Utils.findRequiredViewAsType(source, R.id.iv_change_children, "field 'iv_change_children'", ImageView.class);
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.ll_nickname_root = Utils.findRequiredViewAsType(source, R.id.ll_nickname_root, "field 'll_nickname_root'", LinearLayout.class);
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.rl_order = Utils.findRequiredViewAsType(source, R.id.rl_order, "field 'rl_order'", RelativeLayout.class);
    target.rl_study = Utils.findRequiredViewAsType(source, R.id.rl_study, "field 'rl_study'", RelativeLayout.class);
    // Looked up without a type check, so any View subclass is accepted for this field.
    target.view_line_study = Utils.findRequiredView(source, R.id.view_line_study, "field 'view_line_study'");
    target.rl_eye_protection = Utils.findRequiredViewAsType(source, R.id.rl_eye_protection, "field 'rl_eye_protection'", RelativeLayout.class);
    target.sb_eye_protection = Utils.findRequiredViewAsType(source, R.id.sb_eye_protection, "field 'sb_eye_protection'", Switch.class);
    target.rl_parent_supervise = Utils.findRequiredViewAsType(source, R.id.rl_parent_supervise, "field 'rl_parent_supervise'", RelativeLayout.class);
    target.rl_custom_service = Utils.findRequiredViewAsType(source, R.id.rl_custom_service, "field 'rl_custom_service'", RelativeLayout.class);
    target.btn_logout = Utils.findRequiredViewAsType(source, R.id.btn_logout, "field 'btn_logout'", Button.class);
    target.iv_honeybee = Utils.findRequiredViewAsType(source, R.id.iv_honeybee, "field 'iv_honeybee'", ImageView.class);
    target.tv_user_protocol = Utils.findRequiredViewAsType(source, R.id.tv_user_protocol, "field 'tv_user_protocol'", TextView.class);
    target.tv_privacy_agreement = Utils.findRequiredViewAsType(source, R.id.tv_privacy_agreement, "field 'tv_privacy_agreement'", TextView.class);
    target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so this.target can be cleared first and the fragment's view fields nulled
    // afterwards.
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, in the same order, so the fragment keeps no
    // references to these views after unbinding.
    target.space_status_bar = null;
    target.iv_change_children = null;
    target.iv_avatar = null;
    target.ll_nickname_root = null;
    target.tv_nickname = null;
    target.rl_order = null;
    target.rl_study = null;
    target.view_line_study = null;
    target.rl_eye_protection = null;
    target.sb_eye_protection = null;
    target.rl_parent_supervise = null;
    target.rl_custom_service = null;
    target.btn_logout = null;
    target.iv_honeybee = null;
    target.tv_user_protocol = null;
    target.tv_privacy_agreement = null;
    target.tv_info = null;
  }
}
