package org.brivirel.gamecenter.adapterhelper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import org.brivirel.gamecenter.adapterhelper.viewholder.StateLayoutVH;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Adapter over a list of items: subclasses create and bind their view holders with the item of
 * each position. When the state view is enabled and set, an empty list shows that view as its
 * only row.
 */
public abstract class BaseQuickAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int EMPTY_VIEW = 0x10000555;

    private List<T> items;
    private RecyclerView recyclerView;
    private OnItemClickListener<T> onItemClickListener;
    private boolean stateViewEnable;
    private View stateView;

    public BaseQuickAdapter() {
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

    public void setItems(@NonNull List<T> items) {
        this.items = items;
    }

    @Nullable
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @NonNull
    public Context getContext() {
        return recyclerView.getContext();
    }

    @Nullable
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public boolean isStateViewEnable() {
        return stateViewEnable;
    }

    public void setStateViewEnable(boolean enable) {
        boolean wasShown = displayEmptyView();
        stateViewEnable = enable;
        if (wasShown != displayEmptyView()) {
            notifyDataSetChanged();
        }
    }

    @Nullable
    public View getStateView() {
        return stateView;
    }

    public void setStateView(@Nullable View view) {
        boolean wasShown = displayEmptyView();
        stateView = view;
        if (wasShown != displayEmptyView()) {
            notifyDataSetChanged();
        } else if (displayEmptyView()) {
            notifyItemChanged(0);
        }
    }

    /** The state view stands in for the rows while the list is empty. */
    public boolean displayEmptyView() {
        return stateViewEnable && stateView != null && items.isEmpty();
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    @Nullable
    public OnItemClickListener<T> getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public final int getItemCount() {
        return displayEmptyView() ? 1 : getItemCount(items);
    }

    @Override
    public final int getItemViewType(int position) {
        return displayEmptyView() ? EMPTY_VIEW : getItemViewType(position, items);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW) {
            FrameLayout stateLayout = new FrameLayout(parent.getContext());
            stateLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new StateLayoutVH(parent, stateView, stateLayout);
        }
        VH holder = onCreateViewHolder(parent.getContext(), parent, viewType);
        bindViewClickListener(holder);
        return holder;
    }

    private void bindViewClickListener(RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION || onItemClickListener == null) {
                return;
            }
            onItemClickListener.onClick(this, v, position);
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StateLayoutVH) {
            ((StateLayoutVH) holder).changeStateView(stateView);
            return;
        }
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
        items = list == null ? Collections.emptyList() : list;
        notifyDataSetChanged();
    }

    private List<T> mutableItems() {
        if (!(items instanceof ArrayList)) {
            items = new ArrayList<>(items);
        }
        return items;
    }

    public void add(@NonNull T data) {
        boolean wasEmptyView = displayEmptyView();
        mutableItems().add(data);
        if (wasEmptyView) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(items.size() - 1);
        }
    }

    public void add(int position, @NonNull T data) {
        if (position > items.size() || position < 0) {
            throw new IndexOutOfBoundsException("position: " + position + ". size:" + items.size());
        }
        boolean wasEmptyView = displayEmptyView();
        mutableItems().add(position, data);
        if (wasEmptyView) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(position);
        }
    }

    public void addAll(@NonNull Collection<? extends T> collection) {
        if (collection.isEmpty()) {
            return;
        }
        boolean wasEmptyView = displayEmptyView();
        int oldSize = items.size();
        mutableItems().addAll(collection);
        if (wasEmptyView) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(oldSize, collection.size());
        }
    }

    public void set(int position, @NonNull T data) {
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
        if (displayEmptyView()) {
            notifyDataSetChanged();
        }
    }

    public void remove(@NonNull T data) {
        int index = items.indexOf(data);
        if (index != -1) {
            removeAt(index);
        }
    }

    /**
     * Called with the adapter, the clicked row's view and its position.
     */
    public interface OnItemClickListener<T> {
        void onClick(@NonNull BaseQuickAdapter<T, ?> adapter, @NonNull View view, int position);
    }
}
