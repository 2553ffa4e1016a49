// Stand-in for the swipeloadview library (not served): puts the load-more footer under a
// RecyclerView's items and reports when the list is scrolled to its end.
package com.missmess.swipeloadview.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHandler {

    /** By default the adapter is wrapped in one that adds the footer as the last item. */
    protected void addFooterView(RecyclerView recyclerView, RecyclerView.Adapter adapter, View loadView) {
        recyclerView.setAdapter(new FooterAdapter(adapter, loadView));
    }

    /** Adds the footer to the list and calls {@code onBottom} whenever it is scrolled to its end. */
    public void attach(RecyclerView recyclerView, View footer, Runnable onBottom) {
        addFooterView(recyclerView, recyclerView.getAdapter(), footer);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                if (dy > 0 && lm instanceof LinearLayoutManager && lm.getItemCount() > 0
                        && ((LinearLayoutManager) lm).findLastVisibleItemPosition() == lm.getItemCount() - 1) {
                    onBottom.run();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int FOOTER = Integer.MIN_VALUE;
        private final RecyclerView.Adapter inner;
        private final View footer;

        FooterAdapter(RecyclerView.Adapter inner, View footer) {
            this.inner = inner;
            this.footer = footer;
            inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start, count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == inner.getItemCount() ? FOOTER : inner.getItemViewType(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == FOOTER) {
                return new RecyclerView.ViewHolder(footer) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position);
            }
        }
    }
}
