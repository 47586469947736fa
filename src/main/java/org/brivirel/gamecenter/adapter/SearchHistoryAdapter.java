/*
 * Lists search history strings and reports taps on them. setDataList copies the given list into an
 * internal one and rebinds all rows. The overridden onBindViewHolder casts each holder and
 * delegates to a typed overload that sets the row text and a click listener. A tap goes through
 * notifyItemClick to the registered OnItemClickListener, if there is one, with the row position
 * and text.
 */
package org.brivirel.gamecenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.gameengine.databinding.SearchHistoryItemBinding;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.brivirel.log.HLog;

/**
 * 历史搜素的展示适配器
 */
@NBSInstrumented
public class SearchHistoryAdapter extends RecyclerView.Adapter {
    public static final String TAG = "SearchHistoryAdapter";
    private final List<String> dataList = new ArrayList<>();

    private OnItemClickListener itemClickListener;

    /**
     * Returns the internal list itself, so changes made through it are not announced to the
     * RecyclerView until a notify call is made.
     */
    public List<String> getDataList() {
        return dataList;
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
        // Because the adapter uses the raw type, this is the override RecyclerView calls. The cast
        // relies on onCreateViewHolder creating only HistoryViewHolder.
        onBindViewHolder((HistoryViewHolder) holder, position);
    }

    /**
     * A null list clears the history. The entries are copied, so later changes to the caller's
     * list do not show up here.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setDataList(List<String> list) {
        this.dataList.clear();
        if (list != null) {
            this.dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        // Positions out of range are skipped instead of throwing, and that row keeps its previous
        // content.
        if (dataList.isEmpty() || dataList.size() <= position) {
            return;
        }
        String item = dataList.get(position);
        holder.bind(item);
        // The listener captures the position and text as they were bound; since setDataList
        // rebinds every row, they match the list after each replacement.
        holder.getBinding().getRoot().setOnClickListener(v -> notifyItemClick(position, item, v));
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HLog.debug(TAG, "onCreateViewHolder");
        SearchHistoryItemBinding binding = SearchHistoryItemBinding
                .inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new HistoryViewHolder(binding);
    }

    private void notifyItemClick(int position, String item, View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        // With no listener registered, a tap does nothing beyond the instrumentation calls.
        if (itemClickListener != null) {
            itemClickListener.onClick(position, item);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public static final class HistoryViewHolder extends RecyclerView.ViewHolder {

        private final SearchHistoryItemBinding binding;

        private final Context context;

        public HistoryViewHolder(@NonNull SearchHistoryItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.context = binding.getRoot().getContext();
        }

        public SearchHistoryItemBinding getBinding() {
            return binding;
        }

        public void bind(String item) {
            binding.textView.setText(item);
        }

    }

    /**
     * Receives the zero-based row position and the history text of the tapped row.
     */
    public interface OnItemClickListener {
        void onClick(int position, String item);
    }
}
