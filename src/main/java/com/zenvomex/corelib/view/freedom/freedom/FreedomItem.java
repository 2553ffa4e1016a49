package com.zenvomex.corelib.view.freedom.freedom;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * One row of a FreedomAdapter list. The item names its type (the key its ViewHolder class is
 * registered under) and binds its own holder through a ViewHolderBindListener.
 */
public abstract class FreedomItem {

    private String itemType;
    private ViewHolderBindListener bindListener;
    private ItemClickListener callback;

    /** Registers the holder class and calls setItemType; run once, before the type is first needed. */
    protected abstract void initItemType();

    /** Sets the ViewHolderBindListener that binds this item; called before each bind. */
    protected abstract void initBindView(List payloads);

    protected void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemType() {
        if (itemType == null) {
            initItemType();
        }
        return itemType;
    }

    protected void setViewHolderBindListener(ViewHolderBindListener listener) {
        this.bindListener = listener;
    }

    ViewHolderBindListener getViewHolderBindListener() {
        return bindListener;
    }

    public void setCallback(@Nullable ItemClickListener callback) {
        this.callback = callback;
    }

    public ItemClickListener getCallback() {
        return callback;
    }

    /** The callback set on this item, or else the context when that is an ItemClickListener. */
    public ItemClickListener getCallback(Context context) {
        if (callback == null && context instanceof ItemClickListener) {
            return (ItemClickListener) context;
        }
        return callback;
    }

    /** Columns this item spans in a grid of {@code spanCount}; the full row by default. */
    public int getSpanSize(int spanCount) {
        return spanCount;
    }

    public interface ViewHolderBindListener {
        void bindView(Context ctx, ViewHolderManager.ViewHolder holder, int position);
    }
}
