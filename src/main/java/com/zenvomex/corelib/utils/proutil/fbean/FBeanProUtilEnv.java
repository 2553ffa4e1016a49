/*
 * Lets the user pick one of three server environments in a scroll picker and save it through
 * EnvConfig. The picker's visibility is the row's expanded or collapsed state: a tap on the row
 * flips it, and initUI restyles the title and the submit button from it. Submitting saves the
 * picker's current position with EnvConfig.saveEnv, then calls the optional SwipeListener handed
 * in at construction.
 */
package com.zenvomex.corelib.utils.proutil.fbean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvomex.corelib.R;
import com.zenvomex.corelib.config.GestureMenu;
import com.zenvomex.corelib.config.ProUtilItem;
import com.zenvomex.corelib.util.EnvConfig;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.scrollpicker.StringScrollPicker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 环境切换条目
 */
public class FBeanProUtilEnv extends FreedomItem {
    private ProUtilItem bean;
    private GestureMenu.SwipeListener mEnvCallback;

    public FBeanProUtilEnv(ProUtilItem bean, GestureMenu.SwipeListener mEnvCallback) {
        this.bean = bean;
        this.mEnvCallback = mEnvCallback;
    }

    @Override
    protected void initItemType() {
        ViewHolderManager.register(FBeanProUtilEnv.class.toString(), EnvViewHolder.class);
        this.setItemType(FBeanProUtilEnv.class.toString());
    }

    @Override
    protected void initBindView(List list) {
        this.setViewHolderBindListener((context, holder1, pos) -> {
            EnvViewHolder holder = (EnvViewHolder) holder1;
            // The list is rebuilt on each bind. Its order must match the values of
            // EnvConfig.envMode, because the picker position is both preselected from that value
            // and saved back as it.
            List<CharSequence> mStringData = new ArrayList<>();
            mStringData.add("测试");
            mStringData.add("正式");
            mStringData.add("预发");
            holder.sp_change.setData(mStringData);
            // The picker starts on the environment now in force, so opening the row shows the
            // current choice.
            holder.sp_change.setSelectedPosition(EnvConfig.envMode, false);
            holder.sp_change.setRealTime(true);
            initUI(holder);
            holder.rl_root.setOnClickListener(v -> {
                // Visibility is flipped before initUI because initUI reads it to decide which
                // state to draw.
                holder.sp_change.setVisibility(holder.sp_change.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                initUI(holder);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            holder.sp_change.setOnSelectedListener(new EnvSubmitListener(this, holder));
            holder.tv_submit.setOnClickListener(v -> {
                // This saves whatever position the picker shows at tap time.
                EnvConfig.saveEnv(holder.sp_change.getContext(), holder.sp_change.getSelectedPosition());
                // The callback is optional; a null one just skips notification after saving.
                if (mEnvCallback != null) mEnvCallback.onSwipe();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        });
    }

    private void initUI(EnvViewHolder holder) {
        // A GONE picker means collapsed: the title and picker are shown in the light style and the
        // submit button is hidden.
        if (holder.sp_change.getVisibility() == View.GONE) {
            ViewUtils.setTextOrHide(holder.tv_title, "○ " + getBean().getTitle());
            holder.tv_title.setTextColor(GestureMenu.lightColor);
            holder.sp_change.setVisibility(View.GONE);
            holder.tv_submit.setVisibility(View.GONE);
        } else {
            ViewUtils.setTextOrHide(holder.tv_title, "● ");
            holder.tv_title.setTextColor(GestureMenu.darkColor);
            holder.sp_change.setVisibility(View.VISIBLE);
            holder.tv_submit.setVisibility(View.VISIBLE);
            // The submit button is dimmed and made unclickable while the picked position equals
            // the current envMode. For example, envMode 0 with the picker on index 2 gives the
            // accent colour and a clickable button.
            if (holder.sp_change.getSelectedPosition() == EnvConfig.envMode) {
                holder.tv_submit.setTextColor(GestureMenu.lightColor);
                holder.tv_submit.setClickable(false);
            } else {
                holder.tv_submit.setTextColor(ViewUtils.getColor(holder.tv_submit.getContext(), R.color.colorAccent));
                holder.tv_submit.setClickable(true);
            }
        }
    }

    public ProUtilItem getBean() {
        return bean;
    }

    public void setBean(ProUtilItem bean) {
        this.bean = bean;
    }

    public static class EnvViewHolder extends ViewHolderManager.ViewHolder {
        public RelativeLayout rl_root;
        public TextView tv_title;
        public StringScrollPicker sp_change;
        public TextView tv_submit;

        public EnvViewHolder(ViewGroup group) {
            // This holder shares the fiten_pro_util_select layout with the offline row, so both
            // need the same four view ids.
            super(group, R.layout.fiten_pro_util_select);
            rl_root = itemView.findViewById(R.id.rl_root);
            tv_title = itemView.findViewById(R.id.tv_title);
            sp_change = itemView.findViewById(R.id.sp_change);
            tv_submit = itemView.findViewById(R.id.tv_submit);
        }
    }
}
