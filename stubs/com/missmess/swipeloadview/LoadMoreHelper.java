// Stand-in for the swipeloadview library (not served): load more when a list is scrolled to its
// end, with a footer showing the state, and (optionally) pull to refresh through a refresh layout.
package com.missmess.swipeloadview;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.missmess.swipeloadview.recyclerview.RecyclerViewHandler;

public class LoadMoreHelper<K extends View> {

    private final K refreshLayout;
    private final IRefreshLayoutHandler<K> refreshHandler;
    private final DefaultLoadMoreView loadMoreView;
    private OnRefreshLoadListener listener;
    private boolean loading;
    private CharSequence error;

    /**
     * @throws IllegalArgumentException when the view is not a list the handler can serve, or the
     *                                  list has no adapter yet
     */
    public LoadMoreHelper(K refreshLayout, IRefreshLayoutHandler<K> refreshHandler, View contentView,
                          RecyclerViewHandler loadHandler, DefaultLoadMoreView loadMoreView) {
        if (loadHandler == null || !(contentView instanceof RecyclerView)) {
            throw new IllegalArgumentException("load more needs a RecyclerView");
        }
        RecyclerView recyclerView = (RecyclerView) contentView;
        if (recyclerView.getAdapter() == null) {
            throw new IllegalArgumentException("set the adapter of the RecyclerView first");
        }
        this.refreshLayout = refreshLayout;
        this.refreshHandler = refreshHandler;
        this.loadMoreView = loadMoreView;
        View footer = loadMoreView.create(LayoutInflater.from(contentView.getContext()), v -> startLoadMore());
        loadMoreView.showNormal();
        loadHandler.attach(recyclerView, footer, () -> {
            if (error == null) {
                startLoadMore();
            }
        });
    }

    public void setOnRefreshLoadListener(OnRefreshLoadListener listener) {
        this.listener = listener;
        if (refreshLayout != null && refreshHandler != null) {
            refreshHandler.handleSetRefreshListener(refreshLayout, () -> {
                error = null;
                loadMoreView.showNormal();
                if (this.listener != null) {
                    this.listener.onRefresh();
                }
            });
        }
    }

    public void completeRefresh() {
        if (refreshLayout != null && refreshHandler != null) {
            refreshHandler.finishRefresh(refreshLayout);
        }
    }

    /** The next completeLoadMore shows this message; a tap on it loads again. */
    public void setLoadMoreError(CharSequence msg) {
        error = msg;
    }

    public void completeLoadMore() {
        loading = false;
        if (error != null) {
            loadMoreView.showError(error);
        } else {
            loadMoreView.showNormal();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    private void startLoadMore() {
        if (loading || listener == null) {
            return;
        }
        loading = true;
        error = null;
        loadMoreView.showLoading();
        listener.onLoadMore();
    }

    public interface OnRefreshLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    /** For lists that only load more. */
    public abstract static class SimpleOnLoadListener implements OnRefreshLoadListener {
        @Override
        public void onRefresh() {
        }
    }
}
