/*
 * Butter Knife binding that looks up the refresh layout and the data RecyclerView of a
 * PreviousCoursesListActivity inside the given root view, then nulls both fields on unbind.
 */
package com.zenvomex.classtable.content;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvomex.classtable.R;
import com.zenvomex.corelib.view.freedom.smartrefresh.SmartRefreshLayout;

public class PreviousCoursesListActivity_ViewBinding implements Unbinder {
  private PreviousCoursesListActivity target;

  @UiThread
  public PreviousCoursesListActivity_ViewBinding(PreviousCoursesListActivity target, View source) {
    this.target = target;

    // Throws if the id is missing from source or the view is not of the requested type, naming the
    // field in the message.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rv_data = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'rv_data'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviousCoursesListActivity target = this.target;
    // Because the line below nulls target, a second unbind throws here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.rv_data = null;
  }
}
