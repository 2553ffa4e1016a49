/*
 * Listens to the socket ping row's pickers and copies the combined time from
 * FBeanProUtilSocketPing.getSelectTime into GestureMenu.socketPing.
 */
package com.zenvomex.corelib.utils.proutil.fbean;

import android.view.View;

import com.zenvomex.corelib.config.GestureMenu;
import com.zenvomex.corelib.view.scrollpicker.ScrollPickerView;

/**
 * Writes the picked time to GestureMenu.socketPing, but only while the seconds picker is visible.
 */
class SocketPingSelectListener implements ScrollPickerView.OnItemSelectedListener {

    final FBeanProUtilSocketPing ping;
    final FBeanProUtilSocketPing.TitleViewHolder holder;

    SocketPingSelectListener(
            FBeanProUtilSocketPing fBeanProUtilSocketPing,
            FBeanProUtilSocketPing.TitleViewHolder holder) {
        this.ping = fBeanProUtilSocketPing;
        this.holder = holder;
    }

    @Override
    public void onItemSelected(ScrollPickerView view, int position) {
        // The value is read from the holder's pickers, so the position argument is ignored. While
        // the seconds picker is hidden, scrolling leaves socketPing unchanged.
        if (holder.sp_s.getVisibility() == View.VISIBLE) {
            GestureMenu.socketPing = ping.getSelectTime(holder);
        }
    }

    @Override
    public void onScrollChanged(boolean b) {

    }
}
