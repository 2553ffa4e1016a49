/*
 * Wires IndexActivity's views and handlers from an inflated view tree and later undoes that
 * wiring. The constructor looks up three fields and three clickable views, and keeps the clickable
 * views so unbind can clear their listeners. Each handler calls the activity method between
 * instrumentation enter and exit calls. unbind may run only once, after which the activity's view
 * fields are null.
 */
package com.zenvomex.rooclass.content.classtable;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvomex.rooclass.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class IndexActivity_ViewBinding implements Unbinder {
  private IndexActivity target;

  /**
   * Kept so unbind can remove the click listener; viewAvatar and viewTitle are kept for the same
   * reason.
   */
  private View viewPlayBack;

  private View viewAvatar;

  private View viewTitle;

  @UiThread
  public IndexActivity_ViewBinding(final IndexActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or has another type, naming the quoted
    // field in the message.
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.rv_cards = Utils.findRequiredViewAsType(source, R.id.rv_cards, "field 'rv_cards'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fl_play_back, "method 'goPlayback'");
    viewPlayBack = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so one fast double tap calls
    // goPlayback only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.goPlayback();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_avatar, "method 'clickAvatar'");
    viewAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.clickAvatar();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "method 'gotoDebug'");
    viewTitle = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        NBSActionInstrumentation.onLongClickEventEnter(v, this);
        // The value from gotoDebug decides whether the long press counts as consumed.
        boolean consumed =  target.gotoDebug();
        NBSActionInstrumentation.onLongClickEventExit();
        return consumed;
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind fail at the check above.
    this.target = null;

    target.iv_avatar = null;
    target.tv_name = null;
    target.rv_cards = null;

    viewPlayBack.setOnClickListener(null);
    viewPlayBack = null;
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
    viewTitle.setOnLongClickListener(null);
    viewTitle = null;
  }
}
