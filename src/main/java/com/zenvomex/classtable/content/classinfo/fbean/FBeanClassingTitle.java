/*
 * Defines a list item that shows a single line of title text. initItemType registers
 * ClassingTitleViewHolder under the class-name string and gives the item that same string as its
 * type, which pairs the item with that holder. The bind listener then writes the stored title into
 * the holder's text view.
 */
package com.zenvomex.classtable.content.classinfo.fbean;

import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvomex.classtable.R;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;

import java.util.List;

/**
 * Description: 单行title实现类
 */
public class FBeanClassingTitle extends FreedomItem {

    private String title;

    public FBeanClassingTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override protected void initItemType() {
        // Registration and setItemType use the identical key string, so the two stay paired.
        ViewHolderManager.registerViewHolder(FBeanClassingTitle.class.toString(),
                ClassingTitleViewHolder.class);
        setItemType(FBeanClassingTitle.class.toString());
    }

    @Override protected void initBindView(List reservedOptState) {
        setViewHolderBindListener((context, holder, position) -> {
            ClassingTitleViewHolder classingHolder = (ClassingTitleViewHolder) holder;
            // The title is read when the view is bound, so a setTitle call shows on the next bind.
            ViewUtils.setTextOrHide(classingHolder.tv_title, getTitle());
        });
    }

    @Override public int getSpanSize(int column) {
        // The column argument is ignored, and the span is computed as if one column were asked
        // for.
        return super.getSpanSize(1);
    }

    /**
     * Description:待开课堂的title
     */
    public static class ClassingTitleViewHolder extends ViewHolderManager.ViewHolder {

        public TextView tv_title;

        public ClassingTitleViewHolder(ViewGroup parent) {
            super(parent, R.layout.fiten_classing_title);

            this.tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
