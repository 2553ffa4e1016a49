/*
 * Connects a class card's sixteen views to the fields of a ClassTableAdapter.ViewHolder, and later
 * disconnects them. The constructor finds each view by its resource id inside the item view and
 * stores it in the matching holder field. unbind() then sets every field to null, along with the
 * stored holder. Between construction and the first unbind, the binding keeps a reference to the
 * holder; after that the reference is gone.
 */
package com.zenvomex.classtable.content;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvomex.classtable.R;

/**
 * The only state is the holder reference. It is non-null from construction until the first
 * unbind().
 */
public class ClassTableAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ClassTableAdapter.ViewHolder holder;

    @UiThread
    public ClassTableAdapter$ViewHolder_ViewBinding(ClassTableAdapter.ViewHolder holder, View view) {
        this.holder = holder;
        // Each findRequiredView call throws if the id is missing from the view, and the quoted
        // field name goes into that error. The AsType variant also casts the result to the given
        // class.
        holder.tv_title = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tv_title'", TextView.class);
        // Fields declared as plain View are looked up without a type, so any View subclass at
        // these ids is accepted.
        holder.fl_indi = Utils.findRequiredView(view, R.id.fl_indi, "field 'fl_indi'");
        holder.ll_today_g = Utils.findRequiredView(view, R.id.ll_today_g, "field 'll_today_g'");
        holder.iv_avatar = Utils.findRequiredViewAsType(view, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
        holder.ll_future_g = Utils.findRequiredView(view, R.id.ll_future_g, "field 'll_future_g'");
        holder.tv_future_num = Utils.findRequiredViewAsType(view, R.id.tv_future_num, "field 'tv_future_num'", TextView.class);
        holder.tv_lesson_name = Utils.findRequiredViewAsType(view, R.id.tv_lesson_name, "field 'tv_lesson_name'", TextView.class);
        holder.tv_desc1 = Utils.findRequiredViewAsType(view, R.id.tv_desc1, "field 'tv_desc1'", TextView.class);
        holder.tv_desc2 = Utils.findRequiredViewAsType(view, R.id.tv_desc2, "field 'tv_desc2'", TextView.class);
        holder.tv_desc3 = Utils.findRequiredViewAsType(view, R.id.tv_desc3, "field 'tv_desc3'", TextView.class);
        holder.btn_next = Utils.findRequiredViewAsType(view, R.id.btn_next, "field 'btn_next'", Button.class);
        holder.v_content = Utils.findRequiredView(view, R.id.v_content, "field 'v_content'");
        holder.v_empty = Utils.findRequiredView(view, R.id.v_empty, "field 'v_empty'");
        holder.v_error = Utils.findRequiredView(view, R.id.v_error, "field 'v_error'");
        holder.tv_nodata = Utils.findRequiredViewAsType(view, R.id.tv_nodata, "field 'tv_nodata'", TextView.class);
        holder.tv_fail = Utils.findRequiredViewAsType(view, R.id.tv_fail, "field 'tv_fail'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying the holder to a local before the null check means a second unbind() fails with
        // IllegalStateException instead of quietly doing nothing.
        ClassTableAdapter.ViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is dropped before the fields are cleared, so the binding reads as unbound
        // even if a later line throws.
        this.holder = null;

        holder.tv_title = null;
        holder.fl_indi = null;
        holder.ll_today_g = null;
        holder.iv_avatar = null;
        holder.ll_future_g = null;
        holder.tv_future_num = null;
        holder.tv_lesson_name = null;
        holder.tv_desc1 = null;
        holder.tv_desc2 = null;
        holder.tv_desc3 = null;
        holder.btn_next = null;
        holder.v_content = null;
        holder.v_empty = null;
        holder.v_error = null;
        holder.tv_nodata = null;
        holder.tv_fail = null;
    }
}
