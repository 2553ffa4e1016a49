/*
 * Connects a CoursesAdapter.ViewHolder to the views of one inflated row and later lets them go.
 * The constructor looks up ten views in the source by id, casts each to its declared type and
 * stores it in the holder's field. unbind clears the same fields and its own target reference, so
 * it can only succeed once.
 */
package com.zenvomex.rooclass.content.courses;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvomex.rooclass.R;

@SuppressWarnings("Duplicates")
public class CoursesAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, and that null is how a second unbind is detected.
   */
  private CoursesAdapter.ViewHolder target;

  @UiThread
  public CoursesAdapter$ViewHolder_ViewBinding(CoursesAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails, naming the field, when source lacks the id or the view found there has a
    // different type.
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_week = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tv_week'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.civ_avatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civ_avatar'", ImageView.class);
    target.tv_teach_name = Utils.findRequiredViewAsType(source, R.id.tv_teach_name, "field 'tv_teach_name'", TextView.class);
    target.tv_classname = Utils.findRequiredViewAsType(source, R.id.tv_classname, "field 'tv_classname'", TextView.class);
    target.tv_lesson_name = Utils.findRequiredViewAsType(source, R.id.tv_lesson_name, "field 'tv_lesson_name'", TextView.class);
    // No cast is needed because the holder declares v_playback as a plain View.
    target.v_playback = Utils.findRequiredView(source, R.id.v_playback, "field 'v_playback'");
    target.v_pbs = Utils.findRequiredViewAsType(source, R.id.v_pbs, "field 'v_pbs'", ViewGroup.class);
    target.ll_pbs_group = Utils.findRequiredViewAsType(source, R.id.ll_pbs_group, "field 'll_pbs_group'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoursesAdapter.ViewHolder target = this.target;
    // A second call throws here, before it would touch the fields of a holder that is no longer
    // bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above rejects every later call.
    this.target = null;

    target.tv_date = null;
    target.tv_week = null;
    target.tv_time = null;
    target.civ_avatar = null;
    target.tv_teach_name = null;
    target.tv_classname = null;
    target.tv_lesson_name = null;
    target.v_playback = null;
    target.v_pbs = null;
    target.ll_pbs_group = null;
  }
}
