/*
 * A list header for the history list that shows the day of a timestamp as a month-day string plus
 * a weekday label. Each bind colors the date badge from a four-color palette chosen by list
 * position, converts the stored seconds to milliseconds, formats the date and looks up the weekday
 * name. The formatter and the Calendar both use the device's default time zone.
 */
package com.zenvomex.classtable.content.main.fbean;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvomex.classtable.R;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FBeanHistoryTitle extends FreedomItem {

    /*==================================================================================================
       startTimeStamp
       */

    private long startTimeStamp;


    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }


    /*==================================================================================================
        ViewHolder
        */
    public static class HistoryTitleViewHolder extends ViewHolderManager.ViewHolder {

        public TextView tv_date;
        public TextView tv_week;

        public HistoryTitleViewHolder(ViewGroup parent) {
            // tv_date's background must be a GradientDrawable, because bind casts it in order to
            // set the color.
            super(parent, R.layout.fiten_history_title);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_week = (TextView) itemView.findViewById(R.id.tv_week);
        }
    }


    /**
     * Takes the timestamp in seconds; bind multiplies it by 1000 before using it as milliseconds.
     */
    public FBeanHistoryTitle(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }


    /*==================================================================================================
        FreedomItem 继承实现
        */
    @Override
    public int getSpanSize(int screenWidth) {
        return super.getSpanSize(1);
    }

    @Override
    protected void initItemType() {
        ViewHolderManager.registerViewHolder(FBeanHistoryTitle.class.toString(), HistoryTitleViewHolder.class);
        setItemType(FBeanHistoryTitle.class.toString());
    }


    /**
     * The pattern gives month and day without zero padding, with 月 and 日 as suffixes. Each item
     * has its own formatter, used only during binds.
     */
    private SimpleDateFormat fmt = new SimpleDateFormat("M月d日", Locale.CHINA);
    /**
     * Badge colors, picked by list position modulo 4; position 5 gets index 1, the second color.
     */
    private int[] colors = new int[] { 0xFF00D2C5, 0xFFFDB44D, 0xFFF8726C, 0xFF5EDA5F };

    @Override
    protected void initBindView(List payloads) {
        setViewHolderBindListener(new FreedomItem.ViewHolderBindListener() {
            @Override
            public void bindView(Context ctx, ViewHolderManager.ViewHolder viewHolder, int position) {
                HistoryTitleViewHolder holder = (HistoryTitleViewHolder)viewHolder;

                GradientDrawable gd = (GradientDrawable)holder.tv_date.getBackground();
                // setColor changes the drawable that tv_date holds, so every bind must set the
                // color again for recycled holders.
                gd.setColor(colors[position % colors.length]);

                // Seconds times 1000 in long arithmetic gives the milliseconds that Date expects.
                String date = fmt.format(new Date(getStartTimeStamp() * 1000));
                ViewUtils.setTextOrHide(holder.tv_date, date);
                String week = getWeekLabel(getStartTimeStamp() * 1000);
                ViewUtils.setTextOrHide(holder.tv_week, week);
            }
        });
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value maps to a
     * Chinese weekday label. The empty string is returned only for a value outside that range.
     */
    private String getWeekLabel(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                return "周日";
            case 2:
                return "周一";
            case 3:
                return "周二";
            case 4:
                return "周三";
            case 5:
                return "周四";
            case 6:
                return "周五";
            case 7:
                return "周六";
        }
        return "";
    }


}
