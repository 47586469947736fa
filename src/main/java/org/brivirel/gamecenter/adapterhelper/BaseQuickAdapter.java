/*
 * Adapts a list of items for a RecyclerView by turning its final framework callbacks into simpler
 * hooks that receive the context and the item of a position. Each holder gets a click listener
 * once, when it is created, and the listener looks up the row's position only when a click
 * happens. Edits validate the index first, then copy the list to an ArrayList if needed, then send
 * a precise change notification. getContext works only while the adapter is attached to a
 * RecyclerView.
 */
package org.brivirel.gamecenter.adapterhelper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Adapter over a list of items: subclasses create and bind their view holders with the item of
 * each position.
 */
public abstract class BaseQuickAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored as given; mutableItems swaps in an ArrayList copy on the first edit unless it already
     * is one.
     */
    private List<T> items;
    /**
     * Non-null only between onAttachedToRecyclerView and onDetachedFromRecyclerView.
     */
    private RecyclerView recyclerView;
    private OnItemClickListener<T> onItemClickListener;

    public BaseQuickAdapter() {
        // The empty list cannot be edited, so add and addAll go through mutableItems, which copies
        // it first.
        this(Collections.emptyList());
    }

    public BaseQuickAdapter(@NonNull List<T> items) {
        this.items = items;
    }

    protected abstract VH onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType);

    protected abstract void onBindViewHolder(@NonNull VH holder, int position, @Nullable T item);

    protected int getItemCount(@NonNull List<? extends T> items) {
        return items.size();
    }

    protected int getItemViewType(int position, @NonNull List<? extends T> list) {
        return 0;
    }

    @NonNull
    public List<T> getItems() {
        return items;
    }

    @Nullable
    public T getItem(int position) {
        // An out-of-range position gives null rather than throwing, so the bind hook must accept a
        // null item.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @NonNull
    public Context getContext() {
        // Valid only while attached; otherwise recyclerView is null here.
        return recyclerView.getContext();
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    @Override
    public final int getItemCount() {
        return getItemCount(items);
    }

    @Override
    public final int getItemViewType(int position) {
        return getItemViewType(position, items);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        VH holder = onCreateViewHolder(parent.getContext(), parent, viewType);
        // The position is read when the click happens, so it stays correct after rows are inserted
        // or removed around the holder.
        bindViewClickListener(holder);
        return holder;
    }

    private void bindViewClickListener(RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            // NO_POSITION means the holder no longer maps to a row, for example right after its
            // item was removed.
            if (position == RecyclerView.NO_POSITION || onItemClickListener == null) {
                return;
            }
            onItemClickListener.onClick(this, v, position);
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An unchecked cast: every holder passed here comes from the subclass's
        // onCreateViewHolder, which returns VH.
        onBindViewHolder((VH) holder, position, getItem(position));
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /** Replaces the whole list. */
    public void submitList(@Nullable List<T> list) {
        // Null becomes an empty list, and a full refresh rebinds every row.
        items = list == null ? Collections.emptyList() : list;
        notifyDataSetChanged();
    }

    /**
     * If the list is already an ArrayList, it is edited in place, so a caller's ArrayList changes
     * too.
     */
    private List<T> mutableItems() {
        if (!(items instanceof ArrayList)) {
            items = new ArrayList<>(items);
        }
        return items;
    }

    public void add(int position, @NonNull T data) {
        // position may equal the size, which appends: with 3 items, 0 to 3 are accepted.
        if (position > items.size() || position < 0) {
            throw new IndexOutOfBoundsException("position: " + position + ". size:" + items.size());
        }
        mutableItems().add(position, data);
        notifyItemInserted(position);
    }

    public void addAll(@NonNull Collection<? extends T> collection) {
        if (collection.isEmpty()) {
            return;
        }
        // The size is taken before adding: 3 items plus 2 gives an insert of 2 rows at position 3.
        int oldSize = items.size();
        mutableItems().addAll(collection);
        notifyItemRangeInserted(oldSize, collection.size());
    }

    public void set(int position, @NonNull T data) {
        // set and removeAt need an existing row, 0 to size minus 1.
        if (position >= items.size() || position < 0) {
            throw new IndexOutOfBoundsException("position: " + position + ". size:" + items.size());
        }
        mutableItems().set(position, data);
        notifyItemChanged(position);
    }

    public void removeAt(int position) {
        if (position >= items.size() || position < 0) {
            throw new IndexOutOfBoundsException("position: " + position + ". size:" + items.size());
        }
        mutableItems().remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Called with the adapter, the clicked row's view and its position.
     */
    public interface OnItemClickListener<T> {
        void onClick(@NonNull BaseQuickAdapter<T, ?> adapter, @NonNull View view, int position);
    }
}
