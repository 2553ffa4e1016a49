/*
 * Shows a small dialog listing playback entries in a three-column grid and hands the chosen
 * position to a listener before closing. The title and entry count are fixed by the constructor,
 * the views are bound in onCreate, and the grid is filled in a post callback once the recycler has
 * been laid out. Only a tap on an entry's position view makes a choice.
 */
package com.zenvomex.classtable.content;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvomex.classtable.R;
import com.zenvomex.classtable.R2;
import com.zenvomex.classtable.content.fbean.FBeamPlaybackItem;
import com.zenvomex.corelib.view.freedom.freedom.FreedomAdapter;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.zenvomex.corelib.view.freedom.freedom.ItemClickListener;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 意图：
 * 回放列表弹窗
 */
public class PlaybackListDialog extends Dialog implements ItemClickListener {

	private FreedomAdapter adapter;
	List<FreedomItem> items;

	private int itemCount;
	private String title = "";

	/**
	 * Cancelable, so the back key closes the dialog without any listener call.
	 */
	public PlaybackListDialog(@NonNull Context context, String title, int itemCount) {
		super(context, R.style.CommonDialog);
		setCancelable(true);
		this.itemCount = itemCount;
		this.title = title;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@BindView(R2.id.iv_close)
	ImageView iv_close;
	@BindView(R2.id.tv_title)
	TextView tv_title;
	@BindView(R2.id.recycler)
	RecyclerView recycler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_playback_list);
		ButterKnife.bind(this);

		if (getWindow() != null) {
			getWindow().setLayout(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// 标题
		tv_title.setText(title);

		iv_close.setOnClickListener(v -> {
			dismiss();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		});

		recycler.post(() -> {
			// Item height follows the measured width; a 960-pixel-wide recycler gives 960 / 192 ×
			// 14 = 70 pixels. Running inside post waits for layout, since before it the width
			// would still be 0.
			int height = (int) (recycler.getWidth() / 192f * 14f);
			items = new ArrayList<>();
			// The first argument runs from 1 to itemCount, and this dialog is passed to every item
			// as its click listener.
			for (int i = 0; i < itemCount; i++) {
				items.add(new FBeamPlaybackItem(i + 1, height,
						PlaybackListDialog.this));
			}

			GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
			manager.setSpanSizeLookup(new PlaybackSpanSizeLookup(this));
			recycler.setLayoutManager(manager);

			adapter = new FreedomAdapter(getContext(), items);
			recycler.setAdapter(adapter);

		});
	}

	@Override
	public void show() {
		super.show();
	}

	private OnPositionSelectListener listener;

	/**
	 * Returns this so it can be chained with show(); with null, a choice only closes the dialog.
	 */
	public PlaybackListDialog setListener(@Nullable OnPositionSelectListener listener) {
		this.listener = listener;
		return this;
	}

	public interface OnPositionSelectListener {

		void onPositionSelected(int position);
	}

	@Override
	public void onItemClick(View v, int position, ViewHolderManager.ViewHolder holder) {
		// Other views in an entry are ignored and leave the dialog open. The position is passed on
		// unchanged, and the dialog closes whether or not a listener is set.
		if (v.getId() == R.id.tv_item_position) {
			if (listener != null)
				listener.onPositionSelected(position);

			dismiss();
		}
	}
}
