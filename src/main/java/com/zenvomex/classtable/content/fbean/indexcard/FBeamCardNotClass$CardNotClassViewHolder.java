/*
 * Caches the title text, the image and the message text of the not class card row, so binding code
 * can set them directly.
 */
package com.zenvomex.classtable.content.fbean.indexcard;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvomex.classtable.R;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;

public class FBeamCardNotClass$CardNotClassViewHolder extends ViewHolderManager.ViewHolder {
    public TextView tv_title;
    public ImageView iv_not_class;
    public TextView tv_not_class;

    /**
     * The three lookups run only after super has the not class layout, because they search
     * itemView.
     */
    public FBeamCardNotClass$CardNotClassViewHolder(ViewGroup parent) {
        super(parent, R.layout.fitem_card_not_class);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        iv_not_class = (ImageView) itemView.findViewById(R.id.iv_not_class);
        tv_not_class = (TextView) itemView.findViewById(R.id.tv_not_class);
    }
}
