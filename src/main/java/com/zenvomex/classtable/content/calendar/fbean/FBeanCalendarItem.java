/*
 * Models one day cell of a month grid: a day number plus a small class-tip badge that the caller
 * toggles later through showClassTip. Cells with a day of zero or below are blank padding and are
 * bound as gone. During binding the item keeps references to the holder's two TextViews, which is
 * how showClassTip reaches them afterwards. The badge only reacts once hasClassType has been set
 * to 1. A tap on the cell goes to the callback from getCallback, with the cell's position and
 * holder.
 */
package com.zenvomex.classtable.content.calendar.fbean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvomex.classtable.R;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class FBeanCalendarItem extends FreedomItem {
    /**
     * Shared by every cell. A tension of 1.5 makes the badge overshoot past full size when shown
     * and pull back slightly before shrinking when hidden.
     */
    private static OvershootInterpolator interpolatorShow =
            new OvershootInterpolator(1.5f);
    private static AnticipateInterpolator interpolatorHide =
            new AnticipateInterpolator(1.5f);
    /**
     * Set during binding; stays null until the item has been bound once, which showClassTip checks
     * for.
     */
    private TextView tvDateDay;
    private TextView tvClassTip;
    private int day;
    private int height;
    /**
     * 1是有课程，0是没有
     */
    private int hasClassType = 0;


    public FBeanCalendarItem(int day, int height) {
        this.day = day;
        this.height = height;
    }

    private void initClickToRoot(View view, Context context,
                                 ViewHolderManager.ViewHolder holder, int position) {
        view.setClickable(true);
        view.setOnClickListener(v -> {
            getCallback(context).onItemClick(view, position, holder);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public int getDay() {
        return this.day;
    }

    public int getHasClassType() {
        return hasClassType;
    }

    public int getHeight() {
        return this.height;
    }

    @Override
    public int getSpanSize(int parentWidth) {
        // The width argument is ignored and 7 is always passed to the base calculation, so the
        // result does not depend on the real parent width.
        parentWidth = 7;
        return super.getSpanSize(parentWidth);
    }

    public TextView getTvClassTip() {
        return tvClassTip;
    }

    public TextView getTvDateDay() {
        return tvDateDay;
    }

    @Override
    protected void initBindView(List list) {
        setViewHolderBindListener((context, viewHolder, i) -> {
            CalendarItemViewHolder holder =
                    (CalendarItemViewHolder) viewHolder;
            // A day of 0 or less is a blank cell. It still gets the row height, but it is hidden
            // and not clickable, and its views are not stored on the item.
            if (getDay() <= 0) {
                RecyclerView.LayoutParams layoutParams =
                        new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeight());
                holder.rl_calendar_item_root.setLayoutParams
                        (layoutParams);
                holder.rl_calendar_item_root.invalidate();
                holder.rl_calendar_item_root.setClickable(false);
                holder.rl_calendar_item_root.setVisibility(View.GONE);
            } else {
                // Stores the bound views on the item so showClassTip can scale them after binding.
                setTvDateDay(holder.tv_date_day);
                setTvClassTip(holder.tv_class_tip);
                holder.rl_calendar_item_root.setVisibility(View.VISIBLE);
                initClickToRoot(holder.rl_calendar_item_root,
                        context, holder, i);
                // The badge is collapsed to scale 0 on every bind, so a reused view shows no badge
                // until showClassTip(true, …) is called.
                holder.tv_class_tip.setScaleX(0);
                holder.tv_class_tip.setScaleY(0);
                holder.tv_date_day.setText(String.valueOf(getDay()));
                // Height comes from the constructor or setHeight; the width fills the column.
                RecyclerView.LayoutParams layoutParams =
                        new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeight());
                holder.rl_calendar_item_root.setLayoutParams
                        (layoutParams);
                holder.rl_calendar_item_root.invalidate();
            }
        });
    }

    @Override
    protected void initItemType() {
        // Registers the holder and sets the item type under the same class-name key so the two
        // stay paired.
        ViewHolderManager.registerViewHolder(FBeanCalendarItem.class.toString(),
                CalendarItemViewHolder.class);
        setItemType(FBeanCalendarItem.class.toString());
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setHasClassType(int hasClassType) {
        this.hasClassType = hasClassType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTvClassTip(TextView tvClassTip) {
        this.tvClassTip = tvClassTip;
    }

    public void setTvDateDay(TextView tvDateDay) {
        this.tvDateDay = tvDateDay;
    }

    /**
     * Does nothing unless hasClassType is 1 and a bind has stored the badge view. The pivot is the
     * badge's bottom-left corner, so it grows and shrinks toward that corner. With animator true
     * the change runs over 150 ms; otherwise the scale jumps straight to 1 or 0. The height is
     * read at call time, so before layout it is 0 and the pivot sits at the top.
     */
    public void showClassTip(boolean show, boolean animator) {
        if (getHasClassType() != 1) return;
        if (getTvClassTip() != null) {
            getTvClassTip().setPivotX(0);
            getTvClassTip().setPivotY(getTvClassTip().getHeight());
            if (show) {
                if (animator) {
                    getTvClassTip().animate().scaleX(1).scaleY(1)
                            .setDuration(150).setInterpolator(interpolatorShow);
                } else {
                    getTvClassTip().setScaleX(1);
                    getTvClassTip().setScaleY(1);
                }
            } else {
                if (animator) {
                    getTvClassTip().animate().scaleX(0).scaleY(0)
                            .setDuration(150).setInterpolator(interpolatorHide);
                } else {
                    getTvClassTip().setScaleX(0);
                    getTvClassTip().setScaleY(0);
                }
            }
        }
    }

    public static class CalendarItemViewHolder
            extends ViewHolderManager.ViewHolder {
        public RelativeLayout rl_calendar_item_root;
        public TextView tv_date_day;
        public TextView tv_class_tip;

        /**
         * Inflates fiten_calendar_item and caches the root and both text views.
         */
        public CalendarItemViewHolder(ViewGroup viewGroup) {
            super(viewGroup, R.layout.fiten_calendar_item);
            rl_calendar_item_root =
                    itemView.findViewById(R.id.rl_calendar_item_root);
            tv_date_day = itemView.findViewById(R.id.tv_date_day);
            tv_class_tip = itemView.findViewById(R.id.tv_class_tip);
        }
    }
}
