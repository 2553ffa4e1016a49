/*
 * A list item built on FreedomItem that shows one large title string. initItemType registers
 * BigTitleViewHolder under this class's name and uses the same name as the item type, so items of
 * this type get holders of the registered class. initBindView installs a listener that copies the
 * current title into the holder's text view on each bind.
 */
package com.zenvomex.classtable.content.main.fbean;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvomex.classtable.R;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;

import java.util.List;

public class FBeanBigTitle extends FreedomItem {

    /*==================================================================================================
       title
       */

    private String title;

    public FBeanBigTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /*==================================================================================================
        ViewHolder
        */
    public static class BigTitleViewHolder extends ViewHolderManager.ViewHolder {

        public TextView tv_title;

        public BigTitleViewHolder(ViewGroup parent) {
            // Inflates the big-title layout and keeps its tv_title view, which bind writes to
            // without a null check.
            super(parent, R.layout.fiten_big_title);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }



    /*==================================================================================================
        FreedomItem 继承实现
        */
    @Override
    public int getSpanSize(int screenWidth) {
        // Ignores screenWidth and always asks the base class for the span size of 1.
        return super.getSpanSize(1);
    }

    @Override
    protected void initItemType() {
        // The registration key and the item type are both the class's toString, so they stay
        // equal. Changing one without the other would leave the type without a holder class.
        ViewHolderManager.registerViewHolder(FBeanBigTitle.class.toString(), BigTitleViewHolder.class);
        setItemType(FBeanBigTitle.class.toString());
    }


    @Override
    protected void initBindView(List payloads) {
        setViewHolderBindListener(new FreedomItem.ViewHolderBindListener() {
            @Override
            public void bindView(Context ctx, ViewHolderManager.ViewHolder viewHolder, int position) {
                BigTitleViewHolder holder = (BigTitleViewHolder)viewHolder;
                // The title is read at bind time, so a setTitle call shows up on the next bind;
                // ViewUtils decides how a null or empty title is displayed.
                ViewUtils.setTextOrHide(holder.tv_title, getTitle());
            }
        });
    }


}
