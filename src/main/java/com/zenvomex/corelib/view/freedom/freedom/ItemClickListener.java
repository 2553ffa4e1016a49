package com.zenvomex.corelib.view.freedom.freedom;

import android.view.View;

/**
 * Receives the clicks of freedom list items.
 */
public interface ItemClickListener {
    void onItemClick(View v, int position, ViewHolderManager.ViewHolder holder);
}
