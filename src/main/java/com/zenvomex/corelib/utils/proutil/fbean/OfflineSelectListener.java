package com.zenvomex.corelib.utils.proutil.fbean;

import com.zenvomex.corelib.config.GestureMenu;
import com.zenvomex.corelib.view.scrollpicker.ScrollPickerView;

/**
 * Stores the picked position as GestureMenu.offlineMode and redraws the row right away.
 */
class OfflineSelectListener implements ScrollPickerView.OnItemSelectedListener {

    final FBeanProUtilOffline offline;
    final FBeanProUtilOffline.OfflineViewHolder holder;

    OfflineSelectListener(FBeanProUtilOffline fBeanProUtilOffline,
                          FBeanProUtilOffline.OfflineViewHolder holder) {
        this.offline = fBeanProUtilOffline;
        this.holder = holder;
    }

    @Override
    public void onItemSelected(ScrollPickerView view, int position) {
        // The position itself is the stored value, so list order defines the offlineMode values.
        GestureMenu.offlineMode = position;
        offline.initUI(holder);
    }

    @Override
    public void onScrollChanged(boolean b) {

    }
}
