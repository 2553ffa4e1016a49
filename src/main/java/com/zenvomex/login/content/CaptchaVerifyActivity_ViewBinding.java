/*
 * Connects CaptchaVerifyActivity's view fields to the inflated layout. The constructor looks up
 * each id in source and assigns it with a type check, and unbind sets the same fields back to
 * null. unbind may run only once: a second call throws IllegalStateException because target was
 * already cleared.
 */
package com.zenvomex.login.content;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvomex.login.R;

public class CaptchaVerifyActivity_ViewBinding implements Unbinder {
  private CaptchaVerifyActivity target;

  @UiThread
  public CaptchaVerifyActivity_ViewBinding(CaptchaVerifyActivity target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is missing or the view has the wrong
    // type.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_subtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tv_subtitle'", TextView.class);
    target.et_captcha_1 = Utils.findRequiredViewAsType(source, R.id.et_captcha_1, "field 'et_captcha_1'", EditText.class);
    target.et_captcha_2 = Utils.findRequiredViewAsType(source, R.id.et_captcha_2, "field 'et_captcha_2'", EditText.class);
    target.et_captcha_3 = Utils.findRequiredViewAsType(source, R.id.et_captcha_3, "field 'et_captcha_3'", EditText.class);
    target.et_captcha_4 = Utils.findRequiredViewAsType(source, R.id.et_captcha_4, "field 'et_captcha_4'", EditText.class);
    target.tv_send_captcha = Utils.findRequiredViewAsType(source, R.id.tv_send_captcha, "field 'tv_send_captcha'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CaptchaVerifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail fast.
    this.target = null;

    target.iv_back = null;
    target.tv_subtitle = null;
    target.et_captcha_1 = null;
    target.et_captcha_2 = null;
    target.et_captcha_3 = null;
    target.et_captcha_4 = null;
    target.tv_send_captcha = null;
  }
}
