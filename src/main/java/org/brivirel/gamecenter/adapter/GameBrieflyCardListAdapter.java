/*
 * Shows game cards sized to the width and height given at construction: at most six, or ten when
 * the fold is open or the device is a pad. setData copies a capped prefix of the caller's list
 * into the adapter's own list and redraws everything. Binding fills the name, introduction and a
 * rounded icon from each QuickGameBean, and taps go through dispatchClick to the optional
 * listener. The cap reads foldOpen when setData runs, so setFoldOpen must be called before setData
 * for a fold change to alter the count.
 */
package org.brivirel.gamecenter.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.gameengine.common.utils.ImageUtil;
import com.hihonor.gameengine.databinding.ItemGameCardViewBinding;
import com.hihonor.pkiauth.pki.response.QuickGameBean;
import com.hihonor.quickgame.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class GameBrieflyCardListAdapter extends RecyclerView.Adapter {
    private static final String TAG = "GameBrieflyCardListAdapter";
    /**
     * Card cap used when the fold is closed and the device is not a pad.
     */
    private static final int MAX_ITEMS_NORMAL = 6;
    /**
     * Card cap used when the fold is open or the device is a pad.
     */
    private static final int MAX_ITEMS_WIDE = 10;

    private int cardViewWidth;
    private final int cardViewHeight;
    private final boolean isPad;
    /**
     * Owned by the adapter. setData clears and refills it instead of keeping the caller's list, so
     * later changes to that list are not shown.
     */
    private final ArrayList<QuickGameBean> dataList = new ArrayList<>();
    private OnItemClickListener listener;
    private boolean foldOpen;

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        private ItemGameCardViewBinding binding;
        private boolean bound = false;
        public CardViewHolder(@NonNull ItemGameCardViewBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }

        /**
         * Static accessor the adapter uses to reach a holder's binding when attaching the click
         * handler.
         */
        public static ItemGameCardViewBinding getBinding(CardViewHolder cardViewHolder) {
            return cardViewHolder.binding;
        }

        /**
         * Sets the size on every bind, not only at creation, and passes default_image for both
         * image fallbacks of the icon load.
         */
        public void bind(QuickGameBean quickGameBean, int cardViewWidth, int cardViewHeight, boolean foldOpen) {
            binding.setRootViewWidth(cardViewWidth);
            binding.setRootViewHeight(cardViewHeight);
            binding.htvGameName.setText(quickGameBean.appName);
            binding.htvGameIntroduction.setText(quickGameBean.briefIntroduction);
            ImageUtil.loadRoundImageForNet(binding.getRoot().getContext(),
                    quickGameBean.icon, 0, binding.sdv, R.drawable.default_image, R.drawable.default_image);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position, QuickGameBean quickGameBean);
    }

    public GameBrieflyCardListAdapter(int cardViewWidth, int cardViewHeight, boolean isPad) {
        this.cardViewWidth = cardViewWidth;
        this.cardViewHeight = cardViewHeight;
        this.isPad = isPad;
    }

    public ArrayList<QuickGameBean> getDataList() {
        return dataList;
    }

    @Override
    @NonNull
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; passing the
        // parent still gives the root matching layout params.
        ItemGameCardViewBinding itemGameCardViewBinding = ItemGameCardViewBinding.inflate(LayoutInflater.from(parent.getContext()),
                parent, false);
        itemGameCardViewBinding.setRootViewWidth(cardViewWidth);
        itemGameCardViewBinding.setRootViewHeight(cardViewHeight);
        return new CardViewHolder(itemGameCardViewBinding);
    }

    public void onBindViewHolder(@NonNull CardViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // A null entry gets no bind and no new click handler, so the holder keeps whatever it
        // showed before.
        QuickGameBean data = dataList.get(position);
        if (null != data) {
            holder.bind(data, cardViewWidth, cardViewHeight, foldOpen);
            // The lambda captures the position and bean as they were at bind time, and the
            // listener receives those values.
            CardViewHolder.getBinding(holder).getRoot().setOnClickListener(v -> dispatchClick(position, data, v));
        }
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Entry point RecyclerView calls. It tags the row for instrumentation and then casts,
        // which works because onCreateViewHolder creates only CardViewHolder.
        NBSActionInstrumentation.setRowTagForList(holder, position);
        onBindViewHolder((CardViewHolder) holder, position);
    }

    /**
     * The enter and exit calls bracket the callback. With no listener set, a tap reaches only the
     * instrumentation.
     */
    private void dispatchClick(int position, QuickGameBean quickGameBean, View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if (null != listener) {
            listener.onClick(position, quickGameBean);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setFoldOpen(boolean foldOpen) {
        this.foldOpen = foldOpen;
    }

    public void setData(List<QuickGameBean> list) {
        dataList.clear();
        // A null or empty list still refreshes, so the view ends up empty.
        if (null == list || list.isEmpty()) {
            notifyDataSetChanged();
        } else {
            // Example: foldOpen false, isPad false and 8 games gives maxLen 6, so only the first
            // six are copied.
            int maxLen = foldOpen || isPad ? MAX_ITEMS_WIDE : MAX_ITEMS_NORMAL;
            if (list.size() > maxLen) {
                dataList.addAll(list.subList(0, maxLen));
            } else {
                dataList.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
