/*
 * Wraps a pull-to-refresh layout, a load-more footer helper, or both, behind one object whose
 * finish and status calls pick the right backend. The three factories wire listeners that forward
 * to the caller's Runnables and record which sides exist in a bit mask. When both sides are
 * wanted, LoadMoreHelper drives the footer and SmartRefreshLoadCallback lets it reach the refresh
 * layout. If LoadMoreHelper rejects the view, the layout's own refresh and load-more are used
 * instead.
 */
package com.zenvomex.corelib.adapt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvomex.corelib.util.DensityUtil;
import com.zenvomex.corelib.view.freedom.smartrefresh.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.missmess.swipeloadview.DefaultLoadMoreView;
import com.missmess.swipeloadview.IRefreshLayoutHandler;
import com.missmess.swipeloadview.LoadMoreHelper;
import com.missmess.swipeloadview.recyclerview.RecyclerViewHandler;

/**
 * 下拉刷新和上拉加载工具
 */
public class SwipeLoadHelper {
    private final SmartRefreshLayout refreshLayout;
    /**
     * Null for ofRefresh, and for ofRefreshAndLoad when LoadMoreHelper's constructor throws; the
     * finish methods prefer it over refreshLayout whenever it is set.
     */
    private final LoadMoreHelper swipeLoadView;
    /**
     * Bit 1 means refresh and bit 2 means load more, so the factories store 1, 2 or 3; each public
     * method returns early when its bit is clear.
     */
    private final int flags;

    private SwipeLoadHelper(SmartRefreshLayout refresh, LoadMoreHelper slv, int flags){
        this.refreshLayout = refresh;
        this.swipeLoadView = slv;
        this.flags = flags;
    }

    public static SwipeLoadHelper ofRefresh(final SmartRefreshLayout refresh, final Runnable onRefresh){
        // Load more stays off because this helper only offers refresh; a null Runnable makes the
        // listener do nothing.
        refresh.setEnableRefresh(true);
        refresh.setEnableLoadMore(false);
        refresh.setOnRefreshListener(v -> {
            if(onRefresh != null){
                onRefresh.run();
            }
        });
        return new SwipeLoadHelper(refresh, null, 1);
    }

    public static SwipeLoadHelper ofView(View view, final Runnable onLoad) {
        RecyclerLoadAdapter rla = null;
        // Only a RecyclerView gets the footer handler; for other views null is passed as the
        // handler.
        if (view instanceof RecyclerView) {
            rla = new RecyclerLoadAdapter();
        }
        LoadFooterView lfv = new LoadFooterView();

        // No refresh layout and no refresh handler are given, so this helper covers load more
        // only.
        LoadMoreHelper slv = new LoadMoreHelper(null, null, view, rla, lfv);
        slv.setOnRefreshLoadListener(new LoadMoreHelper.SimpleOnLoadListener() {
            @Override
            public void onLoadMore() {
                if (onLoad != null) {
                    onLoad.run();
                }
            }
        });
        return new SwipeLoadHelper(null, slv, 2);
    }

    public static SwipeLoadHelper ofRefreshAndLoad(SmartRefreshLayout refreshLayout, Runnable refresh, View view, final Runnable load){
        LoadMoreHelper<SmartRefreshLayout> slv = null;
        try{
            RecyclerLoadAdapter rla = null;
            if(view instanceof RecyclerView){
                rla = new RecyclerLoadAdapter();
            }
            LoadFooterView lfv = new LoadFooterView();
            // The constructor may throw IllegalArgumentException, which is caught below, before
            // any listener or layout setting is applied.
            slv = new LoadMoreHelper<>(refreshLayout, new SmartRefreshLoadCallback(), view, rla, lfv);

            // Load more is disabled on the layout because the LoadMoreHelper footer handles it;
            // only the catch branch turns it on.
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(false);

            slv.setOnRefreshLoadListener(new LoadMoreHelper.OnRefreshLoadListener() {
                @Override
                public void onRefresh() {
                    if(refresh != null){
                        refresh.run();
                    }
                }

                @Override
                public void onLoadMore() {
                    if(load != null){
                        load.run();
                    }
                }
            });

        }catch(IllegalArgumentException e){
            // Fallback: slv stays null, so the finish methods and isLoading use the layout's own
            // refresh and load-more state.
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setOnRefreshListener(refreshLayout1 -> refresh.run());
            refreshLayout.setOnLoadMoreListener(refreshLayout1 -> load.run());
        }

        return new SwipeLoadHelper(refreshLayout, slv, 3);
    }

    /**
     * Does nothing for ofView helpers; otherwise LoadMoreHelper ends the refresh when present,
     * else the layout is finished with 800, the same value SmartRefreshLoadCallback passes.
     */
    public void finishRefresh(){
        if ((flags & 1) == 0) {
            return;
        }
        if (swipeLoadView != null) {
            swipeLoadView.completeRefresh();
        }else if (refreshLayout != null) {
            refreshLayout.finishRefresh(800);
        }
    }

    /**
     * Records msg as a load-more error on the footer before completing; in fallback mode the
     * layout gets false and the message is not shown.
     */
    public void finishLoadMore(CharSequence msg){
        if ((flags & 2) == 0) {
            return;
        }
        if (swipeLoadView != null) {
            swipeLoadView.setLoadMoreError(msg);
            swipeLoadView.completeLoadMore();
        }else if (refreshLayout != null) {
            refreshLayout.finishLoadMore(false);
        }
    }

    public void finishLoadMore(){
        if ((flags & 2) == 0) {
            return;
        }
        if(swipeLoadView != null){
            swipeLoadView.completeLoadMore();
        }else if(refreshLayout != null) {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Refresh-only helpers always report false; in fallback mode a load counts as running exactly
     * when the layout's state is RefreshState.Loading.
     */
    public boolean isLoading(){
        if ((flags & 2) == 0) {
            return false;
        }
        if(swipeLoadView != null){
            return swipeLoadView.isLoading();
        } else if(refreshLayout != null && refreshLayout.getState() == RefreshState.Loading){
            return true;
        }else{
            return false;
        }
    }


    /**
     * Attaches the load footer: a BaseRecyclerAdapter keeps footers itself, so the view goes
     * there, while any other adapter uses RecyclerViewHandler's own footer handling.
     */
    static class RecyclerLoadAdapter extends RecyclerViewHandler {

        @Override
        protected void addFooterView(RecyclerView recyclerView, RecyclerView.Adapter adapter, View loadView) {
            if (adapter instanceof BaseRecyclerAdapter) {
                ((BaseRecyclerAdapter)adapter).addFooterView(loadView);
            } else {
                super.addFooterView(recyclerView, adapter, loadView);
            }
        }
    }

    /**
     * Passed to LoadMoreHelper so it can set the layout's refresh listener and end a refresh on
     * it.
     */
    static class SmartRefreshLoadCallback implements IRefreshLayoutHandler<SmartRefreshLayout> {

        @Override
        public void handleSetRefreshListener(SmartRefreshLayout view, Runnable refreshAction) {
            view.setOnRefreshListener(refreshLayout1 -> refreshAction.run());
        }

        @Override
        public void finishRefresh(SmartRefreshLayout view) {
            view.finishRefresh(800);
        }
    }


    static class LoadFooterView extends DefaultLoadMoreView {

        @Override
        public View create(LayoutInflater inflater, View.OnClickListener retryListener) {
            // super.create must run first because it builds the view and sets footTextView, which
            // is then restyled.
            View view = super.create(inflater, retryListener);
            footTextView.setTextSize(13);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) footTextView.getLayoutParams();
            // Both margins become 7 dp converted to pixels; the cast assumes the footer text sits
            // in a layout with margin params.
            lp.topMargin = lp.bottomMargin = DensityUtil.dp2px(view.getContext(), 7);
            return view;
        }
    }
}
