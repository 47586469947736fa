/*
 * Shows exactly one row bound to a single stored item, ignoring the parent's item list.
 */
package org.brivirel.gamecenter.adapterhelper;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter of exactly one row bound to one item (a header, for example).
 */
public abstract class BaseSingleItemAdapter<T, VH extends RecyclerView.ViewHolder>
        extends BaseQuickAdapter<Object, VH> {
    private T item;

    public BaseSingleItemAdapter() {
        this(null);
    }

    public BaseSingleItemAdapter(@Nullable T item) {
        this.item = item;
    }

    protected abstract void onBindViewHolder(@NonNull VH holder, @Nullable T item);

    @Override
    protected final void onBindViewHolder(@NonNull VH holder, int position, @Nullable Object unused) {
        // The list item is ignored; the row always binds the stored field.
        onBindViewHolder(holder, item);
    }

    @Override
    protected int getItemCount(@NonNull List<? extends Object> items) {
        // One row is shown even when the item is null.
        return 1;
    }

    @Nullable
    public T getItem() {
        return item;
    }

    public void setItem(@Nullable T item) {
        this.item = item;
        // Row 0 is the only row, so it alone is rebound.
        notifyItemChanged(0);
    }

    @Override
    protected abstract VH onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType);
}
