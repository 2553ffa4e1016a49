/*
 * Caches the three views of the future class card row: two text views and a details button.
 */
package com.zenvomex.classtable.content.fbean.indexcard;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenvomex.classtable.R;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;

public class FBeamCardFutureClass$CardFutureClassViewHolder extends ViewHolderManager.ViewHolder {
    public TextView tv_future_num;
    public TextView tv_future_num_desc;
    public Button btn_see_details;

    /**
     * The base holder gets the parent and the future class layout first, because the lookups below
     * read itemView; a missing id leaves its field null.
     */
    public FBeamCardFutureClass$CardFutureClassViewHolder(ViewGroup parent) {
        super(parent, R.layout.fitem_card_future_class);
        tv_future_num = (TextView) itemView.findViewById(R.id.tv_future_num);
        tv_future_num_desc = (TextView) itemView.findViewById(R.id.tv_future_num_desc);
        btn_see_details = (Button) itemView.findViewById(R.id.btn_see_details);
    }
}
