/*
 * Shows one grid button with the logo and title text of a ProUtilBtnBean, and passes taps to the
 * ItemClickListener given at construction. initItemType registers BtnViewHolder under the
 * class-name key and tags the item with that same key, so the holder manager can build the
 * matching holder for this row type. initBindView installs a bind callback that fills the holder
 * and wires its click each time the row is bound.
 */
package com.zenvomex.corelib.utils.proutil.fbean;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvomex.corelib.R;
import com.zenvomex.corelib.config.ProUtilBtnBean;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.zenvomex.corelib.view.freedom.freedom.ItemClickListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class FBeanProUtilBtn extends FreedomItem  {
    private ProUtilBtnBean bean;

    public FBeanProUtilBtn(ItemClickListener mCallback, ProUtilBtnBean bean) {
        this.bean = bean;
        this.setCallback(mCallback);
    }

    @Override
    protected void initItemType() {
        ViewHolderManager.register(FBeanProUtilBtn.class.toString(), BtnViewHolder.class);
        this.setItemType(FBeanProUtilBtn.class.toString());
    }

    @Override
    protected void initBindView(List list) {
        // The bean is read through getBean inside the callback, so a later setBean shows up on the
        // next bind without a new item.
        this.setViewHolderBindListener((context, holder1, pos) -> {
            BtnViewHolder holder = (FBeanProUtilBtn.BtnViewHolder) holder1;
            holder.tv_logo.setText(getBean().getLogo());
            holder.tv_title.setText(getBean().getTitle());
            holder.rl_root.setOnClickListener(v -> {
                // pos is the position captured when this holder was bound, not looked up at click
                // time.
                this.getCallback().onItemClick(v, pos, holder);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        });
    }

    @Override
    public int getSpanSize(int spanCount) {
        // Integer division decides how many buttons share a row. A span count of 4 gives 2, so two
        // buttons fit per row; 5 also gives 2, and 1 gives 0.
        return spanCount / 2;
    }

    public ProUtilBtnBean getBean() {
        return bean;
    }

    public void setBean(ProUtilBtnBean bean) {
        this.bean = bean;
    }

    public static class BtnViewHolder extends ViewHolderManager.ViewHolder {
        public RelativeLayout rl_root;
        public TextView tv_logo;
        public TextView tv_title;

        public BtnViewHolder(ViewGroup group) {
            // The three views are looked up once here and reused on every rebind of this holder.
            super(group, R.layout.fiten_pro_util_btn);
            rl_root = itemView.findViewById(R.id.rl_root);
            tv_logo = itemView.findViewById(R.id.tv_logo);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
