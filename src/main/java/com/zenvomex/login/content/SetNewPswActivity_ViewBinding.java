/*
 * Binds the seven views of SetNewPswActivity from a root view by id, and clears them again on
 * unbind. findRequiredViewAsType throws if an id is missing or the view has another type.
 */
package com.zenvomex.login.content;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvomex.login.R;

public class SetNewPswActivity_ViewBinding implements Unbinder {
  private SetNewPswActivity target;

  @UiThread
  public SetNewPswActivity_ViewBinding(SetNewPswActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_captcha = Utils.findRequiredViewAsType(source, R.id.et_captcha, "field 'et_captcha'", EditText.class);
    target.tv_send_captcha = Utils.findRequiredViewAsType(source, R.id.tv_send_captcha, "field 'tv_send_captcha'", TextView.class);
    target.et_new_psw = Utils.findRequiredViewAsType(source, R.id.et_new_psw, "field 'et_new_psw'", EditText.class);
    target.et_re_new_psw = Utils.findRequiredViewAsType(source, R.id.et_re_new_psw, "field 'et_re_new_psw'", EditText.class);
    target.btn_submit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btn_submit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetNewPswActivity target = this.target;
    // unbind may run only once; the target is cleared first, so a second call throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.et_phone = null;
    target.et_captcha = null;
    target.tv_send_captcha = null;
    target.et_new_psw = null;
    target.et_re_new_psw = null;
    target.btn_submit = null;
  }
}
