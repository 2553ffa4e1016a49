/*
 * Shows a log entry's title and body in the fitem_log layout as an item of a FreedomItem list.
 * initItemType registers LogViewHolder under a type key. Each bind stores the holder in vh and
 * then fills it. When MessageOverlay has no highlight text the texts are filled as they are;
 * otherwise highlightMatches fills them and decides whether each one stays visible.
 */
package com.zenvomex.corelib.content.fbean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvomex.corelib.config.MessageOverlay;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;

import java.util.List;

public class FBeamLog extends FreedomItem {

    private String title;
    private String content;
    /**
     * Overwritten with the title's highlightMatches result when that result is non-zero; the
     * content's result is not stored.
     */
    private int highlightID;
    /**
     * Holder from the latest bind; normalinit and highlightInit read it, so they need a bind to
     * have happened first.
     */
    private LogViewHolder vh;

    public FBeamLog(String title, String content, int highlightID){
        this.title = title;
        this.content = content;
        this.highlightID = highlightID;
    }

    @Override
    protected void initItemType() {
        // The same key, the class's toString text, is used for registration and for the item type,
        // so the list finds LogViewHolder for this item.
        ViewHolderManager.registerViewHolder(FBeamLog.class.toString(), LogViewHolder.class);
        this.setItemType(FBeamLog.class.toString());
    }

    @Override
    protected void initBindView(List payloads) {
        // The payloads argument is not used; the whole item is filled again on every bind.
        setViewHolderBindListener((context, viewHolder, position) -> {
            vh = (LogViewHolder) viewHolder;
            // The choice depends on MessageOverlay's shared highlightText, so every item switches
            // mode together.
            if(StringUtils2.isEmpty(MessageOverlay.getInstance().highlightText)){
                normalinit();
            }else{
                highlightInit();
            }
        });
    }

    private void normalinit(){
        if(StringUtils2.isEmpty(getTitle())){
            // Visibility is changed only when it differs; an empty title or content is hidden with
            // GONE so it takes no space.
            if(vh.tv_title.getVisibility() != View.GONE) vh.tv_title.setVisibility(View.GONE);
        }else{
            vh.tv_title.setText(getTitle());
            if(vh.tv_title.getVisibility() != View.VISIBLE) vh.tv_title.setVisibility(View.VISIBLE);
        }
        if(StringUtils2.isEmpty(getContent())){
            if(vh.tv_content.getVisibility() != View.GONE) vh.tv_content.setVisibility(View.GONE);
        }else{
            vh.tv_content.setText(getContent());
            if(vh.tv_content.getVisibility() != View.VISIBLE) vh.tv_content.setVisibility(View.VISIBLE);
        }
    }

    public static class LogViewHolder extends ViewHolderManager.ViewHolder {

        public TextView tv_title;
        public TextView tv_content;

        public LogViewHolder(ViewGroup parent) {
            super(parent, com.zenvomex.corelib.R.layout.fitem_log);
            tv_title = itemView.findViewById(com.zenvomex.corelib.R.id.tv_title);
            tv_content = itemView.findViewById(com.zenvomex.corelib.R.id.tv_content);
        }

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getHighlightID() {
        return highlightID;
    }

    public void setHighlightID(int highlightID) {
        this.highlightID = highlightID;
    }

    /** 过滤高亮处理 */
    public void highlightInit(){
        int s = MessageOverlay.getInstance().highlightMatches(vh.tv_title, getTitle() );
        // A zero result hides the title; when only the body matches, just the content stays shown.
        if(0 != s){
            vh.tv_title.setVisibility(View.VISIBLE);
            setHighlightID(s);
        }else{
            vh.tv_title.setVisibility(View.GONE);
        }
        s = MessageOverlay.getInstance().highlightMatches(vh.tv_content, getContent() );
        if(0 != s){
            vh.tv_content.setVisibility(View.VISIBLE);
        }else{
            vh.tv_content.setVisibility(View.GONE);
        }

    }
}
