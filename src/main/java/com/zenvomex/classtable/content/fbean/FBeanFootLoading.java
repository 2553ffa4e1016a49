/*
 * Footer row for a paged list that shows a load-state prompt and reports taps when another page
 * may be requested. setType maps a state to its prompt and clickability. Binding keeps the shown
 * TextView in mTv, so later setType or setText calls update the screen directly instead of waiting
 * for a rebind. Taps go to the list callback only in the page-succeeded and page-failure states.
 */
package com.zenvomex.classtable.content.fbean;

import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvomex.classtable.R;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class FBeanFootLoading extends FreedomItem {

    public static final int TYPE_PAGE_SUCCEED = 1;   // 本页加载成功
    public static final int TYPE_LOAD_ING = 2;       // 加载中
    public static final int TYPE_ALL_SUCCEED = 3;    // 全部加载完毕
    public static final int TYPE_PAGE_FAILURE = 4;    // 页加载失败

    private int type;            // 加载状态
    /**
     * Last bound text view; it is null before the first bind, so setters called before then only
     * change the stored prompt.
     */
    private TextView mTv;
    private String prompt;
    private boolean isClickable;


    /**
     * A new footer starts in the page-succeeded state, tappable and showing the load-next-page
     * prompt.
     */
    public FBeanFootLoading() {
        setType(TYPE_PAGE_SUCCEED);
    }


    public int getType() {
        return type;
    }

    /**
     * Empty text is shown but not kept: setText("") blanks the view now, yet the next bind
     * restores the last non-empty prompt.
     */
    public void setText(String text) {
        if (!StringUtils2.isEmpty(text)) {
            prompt = text;
        }
        if (mTv != null) {
            mTv.setText(text);
        }
    }

    /**
     * Any value other than the loading, all-loaded and page-failure constants gets the
     * page-succeeded prompt and is tappable, while the stored type keeps the value passed in.
     */
    public void setType(int type) {
        this.type = type;
        switch (this.type) {
            case TYPE_ALL_SUCCEED: {
                prompt = "全部数据加载完成";
                isClickable = false;
                break;
            }
            case TYPE_LOAD_ING: {
                prompt = "正在加载…";
                isClickable = false;
                break;
            }
            case TYPE_PAGE_FAILURE: {
                prompt = "加载失败，点击重新加载";
                isClickable = true;
                break;
            }
            default:
                prompt = "点击加载下一页";
                isClickable = true;
                break;
        }

        if (mTv != null) {
            mTv.setText(prompt);
            mTv.setClickable(isClickable);
        }
    }

    @Override
    protected void initBindView(List payloads) {
        this.setViewHolderBindListener((context, holder, position) -> {
            FootLoadingHolder viewHolder = (FootLoadingHolder) holder;
            viewHolder.tv_foot_loading.setText(prompt == null ? "" : prompt);
            mTv = viewHolder.tv_foot_loading;
            mTv.setOnClickListener(v -> {
                // The type is read at tap time, so calling setType(TYPE_LOAD_ING) after binding
                // stops further callbacks without a rebind.
                if (type == TYPE_PAGE_FAILURE || type == TYPE_PAGE_SUCCEED
                        ) {
                    getCallback(context).onItemClick(v, position, holder);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            viewHolder.tv_foot_loading.setClickable(isClickable);
        });
    }


    @Override
    public int getSpanSize(int spanCount) {
        return super.getSpanSize(1);
    }

    @Override
    protected void initItemType() {
        ViewHolderManager.register(FBeanFootLoading.class.toString(), FootLoadingHolder.class);
        setItemType(FBeanFootLoading.class.toString());
    }


    public static class FootLoadingHolder extends ViewHolderManager.ViewHolder {
        public TextView tv_foot_loading;

        public FootLoadingHolder(ViewGroup parent) {
            super(parent, R.layout.fiten_foot_loading);
            tv_foot_loading = itemView.findViewById(R.id.tv_foot_loading);
        }


    }

}
