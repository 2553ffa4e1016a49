/*
 * Grid item for one answer option: it holds the option text, a selected flag and the span count it
 * takes. initItemType registers OptionViewHolder under the class name as the item type. The bind
 * listener shows the text, tags the TextView with this item, paints the background from the flag
 * and sends clicks to the context's item-click callback. setSelect repaints at once only while the
 * last bound view is still tagged with this item.
 */
package com.zalnotra.ui.answer.fbean;

import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.zalnotra.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class FBeanOption extends FreedomItem {

	public static class OptionViewHolder extends ViewHolderManager.ViewHolder {

		public TextView tv_option;

		public OptionViewHolder(ViewGroup parent) {
			super(parent, R.layout.fitem_option);
			tv_option = itemView.findViewById(R.id.tv_option);
		}
	}

	private String option;
	private boolean isSelect = false;
	private TextView tvOption;
	private int mSpanCount = 4;

	public FBeanOption(String option, int spanCount) {
		this.option = option;
		isSelect = false;
		mSpanCount = spanCount;
	}

	public String getOption() {
		return option;
	}

	@Override
	public int getSpanSize(int howManySpans) {
		// The howManySpans argument is ignored; the span count given to the constructor is passed
		// to the superclass instead.
		return super.getSpanSize(mSpanCount);
	}

	@Override
	protected void initBindView(List payloads) {
		setViewHolderBindListener((ctx, iHolder, position) -> {
			OptionViewHolder holder = (OptionViewHolder) iHolder;

			// The assignment keeps the bound view so setSelect can repaint it without a rebind.
			ViewUtils.setTextOrHide(tvOption = holder.tv_option, getOption());
			// Recycled views change owner, so this tag marks which item the view currently shows.
			holder.tv_option.setTag(R.id.tv_option, this);
			holder.tv_option.setBackgroundResource(isSelect() ? R.drawable.ic_answer_option_select : R.drawable.ic_answer_option);
			holder.tv_option.setOnClickListener(v -> {
				getCallback(ctx).onItemClick(holder.tv_option, position, iHolder);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			});
		});
	}

	@Override
	protected void initItemType() {
		ViewHolderManager.register(FBeanOption.class.toString(), OptionViewHolder.class);
		setItemType(FBeanOption.class.toString());
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public void setSelect(boolean isSelect) {
		if (this.isSelect == isSelect)
			return;

		this.isSelect = isSelect;

		// Before any bind, or once the view is bound to another option, only the flag changes; the
		// next bind applies the background.
		if (tvOption != null && tvOption.getTag(R.id.tv_option) == this)
			tvOption.setBackgroundResource(this.isSelect ? R.drawable.ic_answer_option_select : R.drawable.ic_answer_option);
	}
}
