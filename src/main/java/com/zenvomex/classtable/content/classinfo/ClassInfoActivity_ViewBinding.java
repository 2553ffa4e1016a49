/*
 * Binds the seven view fields of ClassInfoActivity to views found by id in a source view, and
 * clears them on unbind. It follows the ButterKnife Unbinder contract: the constructor runs on the
 * UI thread once the layout exists, and unbind succeeds only once.
 */
package com.zenvomex.classtable.content.classinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvomex.classtable.R;
import com.zenvomex.corelib.view.freedom.smartrefresh.SmartRefreshLayout;

public class ClassInfoActivity_ViewBinding
        implements Unbinder {
    private ClassInfoActivity target;

    /**
     * Each lookup uses ButterKnife's required lookup, which throws if the id is absent or the view
     * has another type. The quoted field name is used in that error message.
     */
    @UiThread
    public ClassInfoActivity_ViewBinding(ClassInfoActivity target,
                                         View source) {
        this.target = target;
        target.tv_title = Utils.findRequiredViewAsType(source,
                R.id.tv_title, "field 'tv_title'",
                TextView.class);
        target.tv_subtitle = Utils.findRequiredViewAsType(source,
                R.id.tv_subtitle, "field 'tv_subtitle'",
                TextView.class);
        target.iv_avatar = Utils.findRequiredViewAsType(source,
                R.id.iv_avatar, "field 'iv_avatar'",
                ImageView.class);
        target.tv_nickname = Utils.findRequiredViewAsType(source,
                R.id.tv_nickname, "field 'tv_nickname'",
                TextView.class);
        target.refreshLayout =
                Utils.findRequiredViewAsType(source,
                        R.id.refreshLayout, "field " +
                                "'refreshLayout'",
                        SmartRefreshLayout.class);
        target.rv_list = Utils.findRequiredViewAsType(source,
                R.id.rv_list, "field 'rv_list'",
                RecyclerView.class);
        target.tv_prompt = Utils.findRequiredViewAsType(source,
                R.id.tv_prompt, "field 'tv_prompt'",
                TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind finds target already null and throws IllegalStateException. Otherwise
        // the binding drops its own target first, then nulls every bound field on the activity.
        ClassInfoActivity _target = target;
        if (_target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target = null;
            _target.tv_title = null;
            _target.tv_subtitle = null;
            _target.iv_avatar = null;
            _target.tv_nickname = null;
            _target.refreshLayout = null;
            _target.rv_list = null;
            _target.tv_prompt = null;
        }
    }
}
