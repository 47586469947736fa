// Stand-in for the ads kit's list adapter base (not here): a RecyclerView adapter over
// a list of items; each item's layout (its view type) comes from getItemLayout, its holder binds it.
package com.hihonor.mms.ads.ppskit.base.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder<T>> {
    private final List<T> items = new ArrayList<>();

    public abstract int getItemLayout(int type, T item);

    public abstract ViewHolder<T> createViewHolder(View view, int type);

    @Override
    public int getItemViewType(int position) {
        return getItemLayout(0, items.get(position));
    }

    @NonNull
    @Override
    public ViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return createViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder<T> holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public abstract static class ViewHolder<T> extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bind(T item);
    }
}
