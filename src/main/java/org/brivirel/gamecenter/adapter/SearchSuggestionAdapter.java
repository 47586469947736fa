/*
 * Shows game search suggestions as a list of rows with name, introduction and a rounded icon, and
 * reports row taps to one listener. The list is filled through setDataList, which replaces the
 * whole internal list and picks a notification based on whether the size changed.
 * onCreateViewHolder inflates one row binding per holder, and onBindViewHolder picks divider and
 * click-effect visibility from the row's place in the list. It then wires the tap handler and lets
 * VH fill the text and icon. Taps go through dispatchItemClick, which wraps the listener call in
 * instrumentation enter and exit hooks.
 */
package org.brivirel.gamecenter.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.gameengine.common.utils.ImageUtil;
import com.hihonor.gameengine.databinding.SearchGameListItemBinding;
import com.hihonor.gameengine.utils.ActivityUtils;
import com.hihonor.pkiauth.pki.response.QuickGameBean;
import com.hihonor.quickgame.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索联想适配器
 */
@NBSInstrumented
public class SearchSuggestionAdapter extends RecyclerView.Adapter<SearchSuggestionAdapter.VH> {
    /**
     * Backing list that setDataList owns; it is final and only cleared and refilled, never
     * reassigned.
     */
    private final List<QuickGameBean> dataList = new ArrayList<>();

    /**
     * Optional single listener; while null, taps are still instrumented but reach no one.
     */
    private OnItemClickListener<QuickGameBean> itemClickListener;

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
        // Skips positions outside the list so that a stale bind cannot index past the end.
        if (position < 0 || position >= dataList.size()) {
            return;
        }

        QuickGameBean bean = dataList.get(position);
        // The first row shows the top click effect and a divider, the last row shows the bottom
        // effect and hides the divider, and every other row shows the middle effect with a
        // divider; with a single item, position 0 is also the last, and the first branch wins.
        if (position == 0) {
            holder.binding.itemLine.setVisibility(View.VISIBLE);
            holder.binding.clickEffectTop.setVisibility(View.VISIBLE);
            holder.binding.clickEffectMiddle.setVisibility(View.GONE);
            holder.binding.clickEffectBottom.setVisibility(View.GONE);
        } else if (position == dataList.size() - 1) {
            holder.binding.itemLine.setVisibility(View.GONE);
            holder.binding.clickEffectTop.setVisibility(View.GONE);
            holder.binding.clickEffectMiddle.setVisibility(View.GONE);
            holder.binding.clickEffectBottom.setVisibility(View.VISIBLE);
        } else {
            holder.binding.itemLine.setVisibility(View.VISIBLE);
            holder.binding.clickEffectTop.setVisibility(View.GONE);
            holder.binding.clickEffectMiddle.setVisibility(View.VISIBLE);
            holder.binding.clickEffectBottom.setVisibility(View.GONE);
        }

        // The bean and position are captured at bind time, so a tap reports the values from the
        // latest bind of this holder.
        holder.binding.getRoot().setOnClickListener(view -> dispatchItemClick(bean, position, view));

        holder.bind(bean);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(
                SearchGameListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    /**
     * Returns the live internal list, not a copy, so edits made through it reach the adapter
     * without any notification.
     */
    public List<QuickGameBean> getDataList() {
        return this.dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * A null list is ignored and the old rows stay; otherwise a size change is reported as removal
     * of all old rows plus insertion of all new ones, e.g. 3 to 5 items gives remove(0,3) then
     * insert(0,5), while equal sizes give one range change.
     */
    public void setDataList(List<QuickGameBean> gameBeanList) {
        if (gameBeanList != null) {
            int oldSize = dataList.size();
            int newSize = gameBeanList.size();
            dataList.clear();
            if (oldSize != newSize) {
                notifyItemRangeRemoved(0, oldSize);
                dataList.addAll(gameBeanList);
                notifyItemRangeInserted(0, gameBeanList.size());
            } else {
                dataList.addAll(gameBeanList);
                notifyItemRangeChanged(0, gameBeanList.size());
            }


        }
    }

    public void setOnItemClickListener(OnItemClickListener<QuickGameBean> onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Listener dispatch sits between the instrumentation enter and exit calls, so the exit runs
     * only if the listener returns normally.
     */
    private void dispatchItemClick(QuickGameBean bean, int index, final View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(bean, index);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public static final class VH extends RecyclerView.ViewHolder {
        private SearchGameListItemBinding binding;

        public VH(@NonNull SearchGameListItemBinding itemBinding) {
            super(itemBinding.getRoot());
            this.binding = itemBinding;
        }

        /**
         * An empty or null icon string starts no image load; otherwise the URI is loaded as a
         * rounded image, with the default drawable as placeholder and error image.
         */
        public void bind(QuickGameBean quickGameBean) {

            binding.htvGameName.setText(quickGameBean.appName);
            binding.htvGameIntroduction.setText(quickGameBean.briefIntroduction);

            if (!TextUtils.isEmpty(quickGameBean.icon)) {
                ImageUtil.loadRoundImgForUri(ActivityUtils.findActivity(binding.getRoot().getContext()), Uri.parse(quickGameBean.icon), 0, binding.hivGameImage, R.drawable.default_image, R.drawable.default_image);
            }

        }
    }
}
