/*
 * A list item showing one section title through FreedomItem. It has the same structure as
 * FBeanBigTitle and differs only in its layout and holder type. initItemType ties the type name to
 * TitleViewHolder, and each bind copies the current title into the holder.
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

public class FBeanTitle extends FreedomItem {

    /*==================================================================================================
       title
       */

    private String title;

    public FBeanTitle(String title) {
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
    public static class TitleViewHolder extends ViewHolderManager.ViewHolder {


        public TextView tv_title;

        public TitleViewHolder(ViewGroup parent) {
            // Inflates the title layout and keeps its tv_title view for bind to fill.
            super(parent, R.layout.fiten_title);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }



    /*==================================================================================================
        FreedomItem 继承实现
        */
    @Override
    public int getSpanSize(int screenWidth) {
        // screenWidth is ignored and the base span size for 1 is returned.
        return super.getSpanSize(1);
    }

    @Override
    protected void initItemType() {
        // The registration key and the item type are both the class's toString and must stay
        // equal, or the type has no holder class.
        ViewHolderManager.registerViewHolder(FBeanTitle.class.toString(), TitleViewHolder.class);
        setItemType(FBeanTitle.class.toString());
    }


    @Override
    protected void initBindView(List payloads) {
        setViewHolderBindListener(new FreedomItem.ViewHolderBindListener() {
            @Override
            public void bindView(Context ctx, ViewHolderManager.ViewHolder viewHolder, int position) {
                TitleViewHolder holder = (TitleViewHolder)viewHolder;
                // The title is read at bind time, so a setTitle call is shown on the next bind;
                // ViewUtils handles a null or empty title.
                ViewUtils.setTextOrHide(holder.tv_title, getTitle());
            }
        });
    }


}
