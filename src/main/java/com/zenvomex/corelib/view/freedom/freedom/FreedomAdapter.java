package com.zenvomex.corelib.view.freedom.freedom;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter over a list of FreedomItems; each item picks its holder by its type and
 * binds itself. The list is kept, not copied: change it and notify.
 */
public class FreedomAdapter extends RecyclerView.Adapter<ViewHolderManager.ViewHolder> {

    private final Context context;
    private final List<? extends FreedomItem> items;

    public FreedomAdapter(Context context, List<? extends FreedomItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ViewHolderManager.viewTypeOf(items.get(position).getItemType());
    }

    @NonNull
    @Override
    public ViewHolderManager.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ViewHolderManager.create(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderManager.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderManager.ViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        FreedomItem item = items.get(position);
        item.initBindView(payloads);
        FreedomItem.ViewHolderBindListener listener = item.getViewHolderBindListener();
        if (listener != null) {
            listener.bindView(context, holder, position);
        }
    }
}
