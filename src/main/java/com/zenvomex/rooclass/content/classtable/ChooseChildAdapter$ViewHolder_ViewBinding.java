/*
 * Fills a ChooseChildAdapter.ViewHolder's view fields from the item view when constructed, and
 * clears them again in unbind.
 */
package com.zenvomex.rooclass.content.classtable;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvomex.rooclass.R;

public class ChooseChildAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ChooseChildAdapter.ViewHolder target;

    @UiThread
    public ChooseChildAdapter$ViewHolder_ViewBinding(ChooseChildAdapter.ViewHolder target, View source) {
        this.target = target;

        // A findRequired lookup throws if its id is missing from source, so the row layout must
        // contain all three views; the string names the field in that error.
        target.civ_avatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civ_avatar'", ImageView.class);
        target.tv_stu_name = Utils.findRequiredViewAsType(source, R.id.tv_stu_name, "field 'tv_stu_name'", TextView.class);
        target.v_current = Utils.findRequiredView(source, R.id.v_current, "field 'v_current'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseChildAdapter.ViewHolder target = this.target;
        // unbind works once; a second call finds target null and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.civ_avatar = null;
        target.tv_stu_name = null;
        target.v_current = null;
    }
}
