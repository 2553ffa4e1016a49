/*
 * Binds the nine views of PswLoginActivity to its fields by id and clears them again on unbind.
 * The constructor must run once the layout holds every listed id. unbind may run only once per
 * binding.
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

public class PswLoginActivity_ViewBinding implements Unbinder {
  private PswLoginActivity target;
  
  @UiThread
  public PswLoginActivity_ViewBinding(PswLoginActivity target, View source) {
    this.target = target;
    // Each lookup throws if the id is absent or the view is not of the given class. The quoted
    // name appears in that error.
    target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_psw = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'et_psw'", EditText.class);
    target.btn_login = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btn_login'", Button.class);
    target.tv_forget = Utils.findRequiredViewAsType(source, R.id.tv_forget, "field 'tv_forget'", TextView.class);
    target.tv_captcha_login = Utils.findRequiredViewAsType(source, R.id.tv_captcha_login, "field 'tv_captcha_login'", TextView.class);
    target.tv_user_protocol_title = Utils.findRequiredViewAsType(source, R.id.tv_user_protocol_title, "field 'tv_user_protocol_title'", TextView.class);
    target.tv_user_protocol = Utils.findRequiredViewAsType(source, R.id.tv_user_protocol, "field 'tv_user_protocol'", TextView.class);
    target.tv_privacy_agreement = Utils.findRequiredViewAsType(source, R.id.tv_privacy_agreement, "field 'tv_privacy_agreement'", TextView.class);
  }
  
  /**
   * Nulls the stored target before the field clears. A second unbind therefore finds null and
   * throws "Bindings already cleared" instead of clearing twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    PswLoginActivity pswLoginActivity = this.target;
    if (pswLoginActivity == null)
      throw new IllegalStateException("Bindings already cleared."); 
    this.target = null;
    pswLoginActivity.iv_close = null;
    pswLoginActivity.et_phone = null;
    pswLoginActivity.et_psw = null;
    pswLoginActivity.btn_login = null;
    pswLoginActivity.tv_forget = null;
    pswLoginActivity.tv_captcha_login = null;
    pswLoginActivity.tv_user_protocol_title = null;
    pswLoginActivity.tv_user_protocol = null;
    pswLoginActivity.tv_privacy_agreement = null;
  }
}
