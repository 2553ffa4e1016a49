/*
 * Binds the RecyclerView with id rv_data from the source view into the activity's rv_data field,
 * and clears it again on unbind. A missing or wrongly typed view fails at construction with the
 * field's name. A second unbind throws because target is already null.
 */
package com.zenvomex.rooclass.content.courses;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvomex.rooclass.R;

@SuppressWarnings("Duplicates")
public class CoursesListActivity_ViewBinding implements Unbinder {
  private CoursesListActivity target;

  @UiThread
  public CoursesListActivity_ViewBinding(CoursesListActivity target, View source) {
    this.target = target;

    target.rv_data = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'rv_data'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoursesListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_data = null;
  }
}
