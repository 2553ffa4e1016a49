package com.zenvomex.corelib.adapt;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter with header and footer views around the data rows, and item and child
 * click listeners. Subclasses give the data rows through onCreateHolder, onBindHolder and getCount
 * (positions there count data rows only).
 */
public abstract class BaseRecyclerAdapter<VH extends BaseRecyclerAdapter.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private final SparseArray<OnChildClickListener> childClickListeners = new SparseArray<>();
    private OnItemClickListener onItemClickListener;

    public abstract VH onCreateHolder(@NonNull ViewGroup parent, int viewType, Void unused);

    public abstract void onBindHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads, Void unused);

    public abstract int getCount(Void unused);

    /** View type of a data row; 0 by default. */
    public int getItemType(int position, Void unused) {
        return 0;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Clicks on the view {@code childId} inside a data row. */
    public void setOnChildClickListener(int childId, OnChildClickListener listener) {
        childClickListeners.put(childId, listener);
    }

    @Override
    public final int getItemCount() {
        return headers.size() + getCount(null) + footers.size();
    }

    @Override
    public final int getItemViewType(int position) {
        int count = getCount(null);
        if (position < headers.size()) {
            return TYPE_HEADER + position;
        }
        if (position >= headers.size() + count) {
            return TYPE_FOOTER + position - headers.size() - count;
        }
        return getItemType(position - headers.size(), null);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            return new ViewHolder(headers.get(viewType - TYPE_HEADER));
        }
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) {
            return new ViewHolder(footers.get(viewType - TYPE_FOOTER));
        }
        final VH holder = onCreateHolder(parent, viewType, null);
        holder.itemView.setOnClickListener(v -> {
            int position = dataPosition(holder);
            if (onItemClickListener != null && position >= 0) {
                onItemClickListener.onItemClick(v, position);
            }
        });
        for (int i = 0; i < childClickListeners.size(); i++) {
            final OnChildClickListener listener = childClickListeners.valueAt(i);
            View child = holder.itemView.findViewById(childClickListeners.keyAt(i));
            if (child != null) {
                child.setOnClickListener(v -> {
                    int position = dataPosition(holder);
                    if (position >= 0) {
                        listener.onChildClick(v, holder.itemView, position);
                    }
                });
            }
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        int data = position - headers.size();
        if (data >= 0 && data < getCount(null)) {
            onBindHolder((VH) holder, data, payloads, null);
        }
    }

    private int dataPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition() - headers.size();
        return position < getCount(null) ? position : -1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public interface OnChildClickListener {
        void onChildClick(View clickView, View itemView, int position);
    }
}
