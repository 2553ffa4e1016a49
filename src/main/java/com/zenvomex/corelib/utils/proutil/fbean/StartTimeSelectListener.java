/*
 * Serves both start-time pickers. Each selection recomputes GestureMenu.aiEntryTime from the
 * holder as minutes times 60 plus seconds. This includes selections made mid-scroll, because
 * FBeanProUtilStartTime switches both pickers to real-time mode.
 */
package com.zenvomex.corelib.utils.proutil.fbean;

import android.view.View;

import com.zenvomex.corelib.config.GestureMenu;
import com.zenvomex.corelib.view.scrollpicker.ScrollPickerView;

class StartTimeSelectListener implements
        ScrollPickerView.OnItemSelectedListener {

    final FBeanProUtilStartTime startTime;
    final FBeanProUtilStartTime.TitleViewHolder holder;

    StartTimeSelectListener(FBeanProUtilStartTime fBeanProUtilStartTime,
                            FBeanProUtilStartTime.TitleViewHolder h) {
        this.startTime = fBeanProUtilStartTime;
        this.holder = h;
    }

    @Override
    public void onItemSelected(ScrollPickerView view, int position) {
        // While collapsed aiEntryTime must stay -1, so picker changes are ignored.
        if (holder.ll_sp_root.getVisibility() == View.VISIBLE) {
            // The position argument is ignored, so the result does not depend on which picker
            // fired: minute position 2 and second position 5 always give 125.
            GestureMenu.aiEntryTime = startTime.getSelectTime(holder);
        }
    }

    @Override
    public void onScrollChanged(boolean b) {

    }
}
