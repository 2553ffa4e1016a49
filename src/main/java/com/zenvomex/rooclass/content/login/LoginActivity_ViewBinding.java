/*
 * Fills LoginActivity's three view fields from the inflated source view and clears them again in
 * unbind. findRequiredViewAsType fails at once, quoting the field description, if an id is missing
 * from the layout or has the wrong view type. The error therefore surfaces when the screen is
 * bound, not later at first use.
 */
package com.zenvomex.rooclass.content.login;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvomex.rooclass.R;
import com.zenvomex.rcmpt.widget.tabindicator.TabIndicator;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    target.vp_login_mode = Utils.findRequiredViewAsType(source, R.id.vp_login_mode, "field 'vp_login_mode'", ViewPager.class);
    target.tab_main = Utils.findRequiredViewAsType(source, R.id.tab_main, "field 'tab_main'", TabIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Each binding can be unbound only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_version = null;
    target.vp_login_mode = null;
    target.tab_main = null;
  }
}
