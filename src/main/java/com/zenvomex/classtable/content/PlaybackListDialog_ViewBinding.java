/*
 * Fills the dialog's close icon, title and recycler fields from its content view, and unbind
 * clears them again. findRequiredViewAsType fails when a view is missing or of another type, so
 * all three ids must exist in the layout.
 */
package com.zenvomex.classtable.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvomex.classtable.R;

public class PlaybackListDialog_ViewBinding implements Unbinder {
	private PlaybackListDialog target;

	@UiThread
	public PlaybackListDialog_ViewBinding(PlaybackListDialog target, View source) {
		this.target = target;

		target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
		target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
		target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		PlaybackListDialog target = this.target;
		// A second unbind throws, because the first one already set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.iv_close = null;
		target.tv_title = null;
		target.recycler = null;
	}
}
