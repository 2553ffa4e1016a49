package com.zenvomex.corelib.utils.proutil.fbean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvomex.corelib.R;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.corelib.config.GestureMenu;
import com.zenvomex.corelib.config.ProUtilItem;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.zenvomex.corelib.view.scrollpicker.StringScrollPicker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * List item for a start time in seconds, shown as two pickers (0–119 and 0–59) and stored in
 * GestureMenu.aiEntryTime, where -1 means collapsed.
 */
public class FBeanProUtilStartTime extends FreedomItem {

    private ProUtilItem bean;

    public static class TitleViewHolder extends ViewHolderManager.ViewHolder {
        public RelativeLayout rl_root;
        public TextView tv_title;
        public LinearLayout ll_sp_root;
        public StringScrollPicker sp_m;
        public StringScrollPicker sp_s;
        public TextView tv_subtitle;

        public TitleViewHolder(ViewGroup parent) {
            super(parent, R.layout.fiten_pro_util_start_time);

            rl_root = itemView.findViewById(R.id.rl_root);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_subtitle = itemView.findViewById(R.id.tv_subtitle);

            ll_sp_root = itemView.findViewById(R.id.ll_sp_root);

            sp_m = itemView.findViewById(R.id.sp_m);
            sp_s = itemView.findViewById(R.id.sp_s);
        }
    }


    public FBeanProUtilStartTime(ProUtilItem bean) {
        this.bean = bean;
    }

    private void initData(TitleViewHolder holder) {
        //初始化数据
        List<CharSequence> m_list = new ArrayList<>();
        // 120 entries so position equals the value; 119 min 59 s gives 7199 seconds at most.
        for (int i = 0; i < 60 * 2; i++) {
            m_list.add(String.valueOf(i));
        }
        holder.sp_m.setData(m_list);
        // aiEntryTime 125 selects position 2 here and 5 in the second picker.
        holder.sp_m.setSelectedPosition(
                //有保存数据
                GestureMenu.aiEntryTime > 0
                        //解析
                        ? GestureMenu.aiEntryTime / 60
                        //默认
                        : 0);

        List<CharSequence> s_list = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            s_list.add(String.valueOf(i));
        }
        holder.sp_s.setData(s_list);
        // When aiEntryTime is negative the second picker starts at position 1, unlike initUI, which
        // uses 0.
        holder.sp_s.setSelectedPosition(
                //有保存数据
                GestureMenu.aiEntryTime >= 0
                        //解析
                        ? GestureMenu.aiEntryTime % 60
                        //默认
                        : 1);
    }

    private void initUI(TitleViewHolder holder) {
        // A negative aiEntryTime is the collapsed state: hollow marker, light title colour, pickers
        // hidden.
        if (GestureMenu.aiEntryTime < 0) {
            ViewUtils.setTextOrHide(holder.tv_title, "○ " + getBean().getTitle());
            holder.tv_title.setTextColor(GestureMenu.lightColor);

            ViewUtils.setTextOrHide(holder.tv_subtitle, " " + getBean().getSubtitle());

            holder.ll_sp_root.setVisibility(View.GONE);
        } else {
            ViewUtils.setTextOrHide(holder.tv_title, "● " + getBean().getTitle());
            holder.tv_title.setTextColor(GestureMenu.darkColor);

            holder.ll_sp_root.setVisibility(View.VISIBLE);

            // Positions are set again because aiEntryTime may have been changed by the row click
            // since initData ran.
            holder.sp_m.setSelectedPosition(
                    //有保存数据
                    GestureMenu.aiEntryTime > 0
                            //解析
                            ? GestureMenu.aiEntryTime / 60
                            //默认
                            : 0);
            holder.sp_s.setSelectedPosition(
                    //有保存数据
                    GestureMenu.aiEntryTime >= 0
                            //解析
                            ? GestureMenu.aiEntryTime % 60
                            //默认
                            : 0);
        }
    }

    /**
     * 获取时间（秒）
     */
    final int getSelectTime(TitleViewHolder holder) {
        // Inverse of the split in initData: minutes 2 and seconds 5 give 125.
        return holder.sp_m.getSelectedPosition() * 60 + holder.sp_s.getSelectedPosition();
    }

    @Override
    protected void initItemType() {
        // The class name string is both the registry key and the item type, so the two must stay
        // the same.
        ViewHolderManager.register(FBeanProUtilStartTime.class.toString(),
                FBeanProUtilStartTime.TitleViewHolder.class);
        setItemType(FBeanProUtilStartTime.class.toString());
    }

    @Override
    protected void initBindView(List list) {
        // Each bind resets the pickers from aiEntryTime and attaches new listeners to the holder.
        setViewHolderBindListener((context, holder, position) -> {
            TitleViewHolder h = (TitleViewHolder) holder;

            //初始化
            initData(h);
            initUI(h);

            //展开/合并
            h.rl_root.setOnClickListener(
                    view -> {
                        // Expanding stores the pickers' current seconds; collapsing stores -1, so
                        // the pickers' positions survive the toggle only on screen.
                        if (GestureMenu.aiEntryTime == -1) {
                            GestureMenu.aiEntryTime = getSelectTime(h);
                        } else {
                            GestureMenu.aiEntryTime = -1;
                        }
                        // initUI must follow the state change so marker, colour and visibility
                        // match it.
                        initUI(h);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    });

            //改变数据
            final StartTimeSelectListener startTimeSelectListener =
                    new StartTimeSelectListener(this, h);
            h.sp_m.setOnSelectedListener(startTimeSelectListener);
            h.sp_s.setOnSelectedListener(startTimeSelectListener);
            // Real-time mode lets the listener update aiEntryTime while scrolling, not only when it
            // settles.
            h.sp_m.setRealTime(true);
            h.sp_s.setRealTime(true);
        });
    }

    public ProUtilItem getBean() {
        return bean;
    }

    public void setBean(ProUtilItem bean) {
        this.bean = bean;
    }
}
