/*
 * Shows one playback entry as a numbered text cell that forwards taps to a listener passed in at
 * construction. The constructor stores the number and the margin and sets the listener as the
 * item's callback. The bind listener writes the number into the cell and attaches a click handler.
 * That handler calls the callback and then reports the click through SensorsDataAutoTrackHelper.
 */
package com.zenvomex.classtable.content.fbean;

import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvomex.classtable.R;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.zenvomex.corelib.view.freedom.freedom.ItemClickListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * Description: 回放条目显示
 */
public class FBeamPlaybackItem extends FreedomItem {

    private int itemPosition;
    private int margin;

    public FBeamPlaybackItem(int itemPosition, int margin, ItemClickListener itemClickListener) {
        this.itemPosition = itemPosition;
        this.margin = margin;
        // The callback is set here rather than at bind time, so the listener has to be supplied
        // when the item is created.
        setCallback(itemClickListener);
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    @Override protected void initItemType() {
        ViewHolderManager.registerViewHolder(FBeamPlaybackItem.class.toString(),
                PlaybackItemViewHolder.class);
        setItemType(FBeamPlaybackItem.class.toString());
    }

    @Override protected void initBindView(List reservedOptState) {
        setViewHolderBindListener((context, holder, position) -> {
            PlaybackItemViewHolder playbackItemViewHolder = (PlaybackItemViewHolder) holder;
            // Appending an empty string turns the int into its decimal text; for example, 3 shows
            // as "3".
            ViewUtils.setTextOrHide(playbackItemViewHolder.tv_item_position, getItemPosition() + "");
            playbackItemViewHolder.tv_item_position.setOnClickListener(view -> {
                // The listener receives the adapter position from this bind, which can differ from
                // the itemPosition number shown in the cell.
                getCallback().onItemClick(view, position, playbackItemViewHolder);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        });
    }

    @Override public int getSpanSize(int column) {
        // The column argument is ignored, and the span is computed as if one column were asked
        // for.
        return super.getSpanSize(1);
    }

    /**
     * 回放条目item
     */
    public static class PlaybackItemViewHolder extends ViewHolderManager.ViewHolder {

        public TextView tv_item_position;

        public PlaybackItemViewHolder(ViewGroup parent) {
            super(parent, R.layout.fitem_playback_item);
            this.tv_item_position = (TextView) itemView
                    .findViewById(R.id.tv_item_position);
        }
    }
}
