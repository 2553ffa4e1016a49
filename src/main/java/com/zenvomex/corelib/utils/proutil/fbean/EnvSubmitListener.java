/*
 * Keeps the environment row's submit text in step with the picker. Picking the environment already
 * held in EnvConfig.envMode greys the text out and makes it unclickable, while any other position
 * gives it the accent colour and lets it be clicked.
 */
package com.zenvomex.corelib.utils.proutil.fbean;

import com.zenvomex.corelib.R;
import com.zenvomex.corelib.util.EnvConfig;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.corelib.config.GestureMenu;
import com.zenvomex.corelib.view.scrollpicker.ScrollPickerView;

class EnvSubmitListener implements ScrollPickerView.OnItemSelectedListener {

    final FBeanProUtilEnv.EnvViewHolder holder;

    EnvSubmitListener(FBeanProUtilEnv fBeanProUtilEnv,
                      FBeanProUtilEnv.EnvViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onItemSelected(ScrollPickerView view, int position) {
        // The picker position is compared directly with envMode, so the picker's list order must
        // match the mode numbers.
        if (position == EnvConfig.envMode) {
            holder.tv_submit.setTextColor(GestureMenu.lightColor);
            holder.tv_submit.setClickable(false);
        } else {
            holder.tv_submit.setTextColor(ViewUtils.getColor(
                    holder.tv_submit.getContext(), R.color.colorAccent));
            holder.tv_submit.setClickable(true);
        }
    }

    @Override
    public void onScrollChanged(boolean b) {

    }
}
