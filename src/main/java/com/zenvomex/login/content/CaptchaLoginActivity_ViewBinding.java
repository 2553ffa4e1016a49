/*
 * Connects CaptchaLoginActivity's seven view fields to views found by id under a root view, and
 * clears them again. The constructor looks up each view by id and expected type and fails if one
 * is missing or has another type. unbind nulls every field and can succeed only once per binding.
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

public class CaptchaLoginActivity_ViewBinding implements Unbinder {
    private CaptchaLoginActivity target;

    @UiThread
    public CaptchaLoginActivity_ViewBinding(CaptchaLoginActivity target, View source) {
        this.target = target;

        // The description string goes into the failure message, so a missing view names its field.
        target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
        target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
        target.btn_get_captcha = Utils.findRequiredViewAsType(source, R.id.btn_get_captcha, "field 'btn_get_captcha'", Button.class);
        target.tv_pas_login = Utils.findRequiredViewAsType(source, R.id.tv_pas_login, "field 'tv_pas_login'", TextView.class);
        target.tv_user_protocol_title = Utils.findRequiredViewAsType(source, R.id.tv_user_protocol_title, "field 'tv_user_protocol_title'", TextView.class);
        target.tv_user_protocol = Utils.findRequiredViewAsType(source, R.id.tv_user_protocol, "field 'tv_user_protocol'", TextView.class);
        target.tv_privacy_agreement = Utils.findRequiredViewAsType(source, R.id.tv_privacy_agreement, "field 'tv_privacy_agreement'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CaptchaLoginActivity target = this.target;
        // target is cleared before the fields are, so a second call throws here rather than
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_close = null;
        target.et_phone = null;
        target.btn_get_captcha = null;
        target.tv_pas_login = null;
        target.tv_user_protocol_title = null;
        target.tv_user_protocol = null;
        target.tv_privacy_agreement = null;
    }
}
