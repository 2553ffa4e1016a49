/*
 * Row for the static GestureMenu.socketPing heartbeat setting, with a 60-entry picker whose index
 * equals a number of seconds. initData fills the picker and preselects it, and initUI shows or
 * hides the picker from the stored value. A tap on the row toggles between off (-1) and the
 * picker's current index, and a SocketPingSelectListener is built with this item and the holder on
 * each bind.
 */
package com.zenvomex.corelib.utils.proutil.fbean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvomex.corelib.R;
import com.zenvomex.corelib.config.GestureMenu;
import com.zenvomex.corelib.config.ProUtilItem;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.scrollpicker.StringScrollPicker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 心跳条目
 */
public class FBeanProUtilSocketPing extends FreedomItem {
    /**
     * Heartbeat row; GestureMenu.socketPing holds -1 for off, or else the picker index, and index
     * n stands for n seconds.
     */
    private ProUtilItem bean;

    public FBeanProUtilSocketPing(ProUtilItem bean) {
        this.bean = bean;
    }

    @Override
    protected void initItemType() {
        ViewHolderManager.register(FBeanProUtilSocketPing.class.toString(), TitleViewHolder.class);
        this.setItemType(FBeanProUtilSocketPing.class.toString());
    }

    @Override
    protected void initBindView(List list) {
        this.setViewHolderBindListener((context, holder1, pos) -> {
            TitleViewHolder holder = (FBeanProUtilSocketPing.TitleViewHolder) holder1;
            // initData runs before initUI so the picker has its entries before initUI selects a
            // position in it.
            initData(holder);
            initUI(holder);
            holder.rl_root.setOnClickListener(v -> {
                // From off, this stores the picker's index; from on, it stores -1. For example,
                // with the picker on 5 a tap sets 5 seconds and the next tap sets -1. Index 0
                // would store 0, which initUI treats as on because it is not below zero.
                GestureMenu.socketPing = GestureMenu.socketPing == -1 ? getSelectTime(holder) : -1;
                initUI(holder);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            holder.sp_s.setOnSelectedListener(new SocketPingSelectListener(this, holder));
            holder.sp_s.setRealTime(true);
        });
    }

    private void initUI(TitleViewHolder holder) {
        // A negative value is the off state; only here is the subtitle text written.
        if (GestureMenu.socketPing < 0) {
            ViewUtils.setTextOrHide(holder.tv_title, "○ " + getBean().getTitle());
            holder.tv_title.setTextColor(GestureMenu.lightColor);
            ViewUtils.setTextOrHide(holder.tv_subtitle, " " + getBean().getSubtitle());
            holder.sp_s.setVisibility(View.GONE);
        } else {
            ViewUtils.setTextOrHide(holder.tv_title, "● " + getBean().getTitle());
            holder.tv_title.setTextColor(GestureMenu.darkColor);
            holder.sp_s.setVisibility(View.VISIBLE);
            // The modulo keeps the index within the 60 entries, so a stored 75 selects position
            // 15.
            holder.sp_s.setSelectedPosition(GestureMenu.socketPing >= 0 ? GestureMenu.socketPing % 60 : 0);
        }
    }

    /**
     * The picker position is used directly as the seconds value, because initData makes index n
     * read n seconds.
     */
    final int getSelectTime(TitleViewHolder holder) {
        return holder.sp_s.getSelectedPosition();
    }

    private void initData(TitleViewHolder holder) {
        List<CharSequence> mStringData = new ArrayList<CharSequence>();
        mStringData.add("关闭");
        // The loop adds 59 entries after the fixed first one, giving 60 in all, so that each index
        // from 1 to 59 names that many seconds.
        for (int i = 1; i < 60; ++i) {
            mStringData.add(String.valueOf(i) + "秒");
        }
        holder.sp_s.setData(mStringData);
        // While off, the picker is preselected at 1, so the first enabling tap stores 1 second.
        holder.sp_s.setSelectedPosition(GestureMenu.socketPing >= 0 ? GestureMenu.socketPing % 60 : 1);
    }

    public ProUtilItem getBean() {
        return bean;
    }

    public void setBean(ProUtilItem bean) {
        this.bean = bean;
    }

    public static class TitleViewHolder extends ViewHolderManager.ViewHolder {
        public RelativeLayout rl_root;
        public TextView tv_title;
        public TextView tv_subtitle;
        public StringScrollPicker sp_s;

        /**
         * The layout is fiten_pro_util_socket_ping, which must contain rl_root, tv_title and sp_s
         * for the lookups below.
         */
        public TitleViewHolder(ViewGroup group) {
            super(group, R.layout.fiten_pro_util_socket_ping);
            rl_root = itemView.findViewById(R.id.rl_root);
            tv_title = itemView.findViewById(R.id.tv_title);
            sp_s = itemView.findViewById(R.id.sp_s);
        }
    }
}
