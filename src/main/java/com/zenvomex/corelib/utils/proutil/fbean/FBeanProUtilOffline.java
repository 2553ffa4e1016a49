/*
 * Row for the static GestureMenu.offlineMode setting, with a three-entry picker. A tap on the row
 * toggles between off and the picker's current index, and initUI shows the picker only while the
 * mode is on and keeps it on the stored index. An OfflineSelectListener is built with this item
 * and the holder on every bind. Because the value is static, other code reading
 * GestureMenu.offlineMode sees a change at once.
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
 * 离线模式条目
 */
public class FBeanProUtilOffline extends FreedomItem {
    /**
     * Offline mode row; GestureMenu.offlineMode holds -1 for off, or else the picked option index.
     */
    private ProUtilItem bean;

    public FBeanProUtilOffline(ProUtilItem bean) {
        this.bean = bean;
    }

    @Override
    protected void initItemType() {
        ViewHolderManager.register(FBeanProUtilOffline.class.toString(), OfflineViewHolder.class);
        this.setItemType(FBeanProUtilOffline.class.toString());
    }

    @Override
    protected void initBindView(List list) {
        this.setViewHolderBindListener((context, holder1, pos) -> {
            OfflineViewHolder holder = (OfflineViewHolder) holder1;
            // The shared select layout has a submit button, but this row has no submit step, so
            // the button stays hidden.
            holder.tv_submit.setVisibility(View.GONE);
            List<CharSequence> mStringData = new ArrayList<>();
            mStringData.add("关闭");
            mStringData.add("Exo");
            mStringData.add("即构");
            holder.sp_change.setData(mStringData);
            // While off, the picker is preselected at index 1, so the first tap stores 1. For
            // example, offlineMode -1 puts the picker on 1, a tap sets offlineMode to 1, and a
            // second tap sets it back to -1.
            holder.sp_change.setSelectedPosition(GestureMenu.offlineMode == -1 ? 1 : GestureMenu.offlineMode, false);
            initUI(holder);
            holder.rl_root.setOnClickListener(v -> {
                // Any value other than -1, including 0, counts as on, so this branch turns it off.
                if (GestureMenu.offlineMode != -1) {
                    GestureMenu.offlineMode = -1;
                } else {
                    GestureMenu.offlineMode = holder.sp_change.getSelectedPosition();
                }
                initUI(holder);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            holder.sp_change.setOnSelectedListener(new OfflineSelectListener(this, holder));
            holder.sp_change.setRealTime(true);
        });
    }

    /**
     * With offlineMode not -1 the picker is shown and kept in line with the stored index.
     */
    final void initUI(OfflineViewHolder holder) {
        if (GestureMenu.offlineMode == -1) {
            ViewUtils.setTextOrHide(holder.tv_title, "○ " + getBean().getTitle());
            holder.tv_title.setTextColor(GestureMenu.lightColor);
            holder.sp_change.setVisibility(View.GONE);
        } else {
            ViewUtils.setTextOrHide(holder.tv_title, "● " + getBean().getTitle());
            holder.tv_title.setTextColor(GestureMenu.darkColor);
            holder.sp_change.setVisibility(View.VISIBLE);
            // The picker is set back to the stored index on each redraw, so it matches offlineMode
            // even after reuse by another bind.
            holder.sp_change.setSelectedPosition(GestureMenu.offlineMode, false);
        }
    }

    public ProUtilItem getBean() {
        return bean;
    }

    public void setBean(ProUtilItem bean) {
        this.bean = bean;
    }

    public static class OfflineViewHolder extends ViewHolderManager.ViewHolder {
        public RelativeLayout rl_root;
        public TextView tv_title;
        public StringScrollPicker sp_change;
        public TextView tv_submit;

        public OfflineViewHolder(ViewGroup group) {
            // This holder must find the same view ids as the env row, because both use
            // fiten_pro_util_select.
            super(group, R.layout.fiten_pro_util_select);
            rl_root = itemView.findViewById(R.id.rl_root);
            tv_title = itemView.findViewById(R.id.tv_title);
            sp_change = itemView.findViewById(R.id.sp_change);
            tv_submit = itemView.findViewById(R.id.tv_submit);
        }
    }
}
