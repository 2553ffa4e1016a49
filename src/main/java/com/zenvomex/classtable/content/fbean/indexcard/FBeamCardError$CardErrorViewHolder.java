/*
 * Keeps the root LinearLayout of the error card row, found by id in itemView right after the base
 * holder receives the parent and the error card layout.
 */
package com.zenvomex.classtable.content.fbean.indexcard;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenvomex.classtable.R;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;

public class FBeamCardError$CardErrorViewHolder extends ViewHolderManager.ViewHolder {

    public LinearLayout ll_root;

    public FBeamCardError$CardErrorViewHolder(ViewGroup parent) {
        super(parent, R.layout.fitem_card_error);
        ll_root = (LinearLayout) itemView.findViewById(R.id.ll_root);
    }
}
