/*
 * A list item that shows a static card taken entirely from its layout. It registers its holder
 * under its class name, asks for a span of 1 and binds no data.
 */
package com.zenvomex.classtable.content.main.fbean;

import android.content.Context;
import android.view.ViewGroup;

import com.zenvomex.classtable.R;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;

import java.util.List;

public class FBeanNotClassCard extends FreedomItem {


    /*==================================================================================================
        ViewHolder
        */
    public static class NotClassCardViewHolder extends ViewHolderManager.ViewHolder {

        /**
         * Only inflates the layout; no child views are looked up because nothing is set on bind.
         */
        public NotClassCardViewHolder(ViewGroup parent) {
            super(parent, R.layout.fiten_index_not_class_card);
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
        // The key and the item type must stay the same class string so this type resolves to this
        // holder.
        ViewHolderManager.registerViewHolder(FBeanNotClassCard.class.toString(), NotClassCardViewHolder.class);
        setItemType(FBeanNotClassCard.class.toString());
    }


    @Override
    protected void initBindView(List payloads) {
        setViewHolderBindListener(new FreedomItem.ViewHolderBindListener() {
            // Nothing to bind: the item carries no fields, so every instance renders the same
            // layout.
            @Override
            public void bindView(Context ctx, ViewHolderManager.ViewHolder viewHolder, int position) {

            }
        });
    }


}
