/*
 * List item that shows a nickname and also carries a student id. initItemType registers
 * RightViewHolder under the class name as the item type, and the bind listener writes the nickname
 * into the holder's TextView through setTextOrHide.
 */
package com.zalnotra.ui.answer.fbean;

import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.zalnotra.R;

import java.util.List;

public class FBeanRight extends FreedomItem {

    public static class RightViewHolder extends ViewHolderManager.ViewHolder {

        public TextView tv_nickname;

        public RightViewHolder(ViewGroup parent) {
            super(parent, R.layout.fitem_right);

            tv_nickname = itemView.findViewById(R.id.tv_nickname);
        }
    }

    /**
     * Stored and exposed only through the getter and setter; binding never displays it.
     */
    private String stuId;
    private String nickname;

    public FBeanRight(String stuId, String nickname) {
        this.nickname = nickname;
        this.stuId = stuId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getStuId() {
        return stuId;
    }

    @Override
    protected void initBindView(List payloads) {
        setViewHolderBindListener((ctx, iHolder, position) -> {
            RightViewHolder holder = (RightViewHolder) iHolder;

            // The nickname is read at bind time, so a later setNickname shows only after the item
            // is bound again.
            ViewUtils.setTextOrHide(holder.tv_nickname, getNickname());
        });
    }

    @Override
    protected void initItemType() {
        ViewHolderManager.register(FBeanRight.class.toString(), RightViewHolder.class);

        setItemType(FBeanRight.class.toString());
    }


    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }
}
