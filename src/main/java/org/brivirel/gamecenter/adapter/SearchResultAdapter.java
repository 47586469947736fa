/*
 * Shows search results as a list of game cards and passes taps to a listener. Styling follows the
 * row position in two steps. First, onBindViewHolder sets the divider and shows one of the top,
 * middle or bottom click effect views. Then GameViewHolder.bind sets margins and background and
 * may hide the divider again for a lone result. setDataList replaces all rows and rebinds them,
 * and a tap reaches the OnItemClickListener with the item and its position.
 */
package org.brivirel.gamecenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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

@NBSInstrumented
public class SearchResultAdapter extends RecyclerView.Adapter {

    private final List<QuickGameBean> dataList = new ArrayList<>();

    private OnItemClickListener<QuickGameBean> itemClickListener;

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<QuickGameBean> getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public OnItemClickListener<QuickGameBean> getOnItemClickListener() {
        return itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
        onBindViewHolder((GameViewHolder) holder, position);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDataList(List<QuickGameBean> list) {
        dataList.clear();
        // Null and empty input both just clear the list.
        if (list != null && !list.isEmpty()) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<QuickGameBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
        // Positions outside the list are ignored instead of throwing.
        if (position < 0 || position >= dataList.size()) {
            return;
        }
        QuickGameBean item = dataList.get(position);
        //根据item位置匹配item布局,分割线显示隐藏
        if (position == 0) {
            // The first row shows the top click effect. With one result it is also the last row,
            // but this branch wins, and bind then hides the divider.
            holder.getBinding().itemLine.setVisibility(View.VISIBLE);
            holder.getBinding().clickEffectTop.setVisibility(View.VISIBLE);
            holder.getBinding().clickEffectMiddle.setVisibility(View.GONE);
            holder.getBinding().clickEffectBottom.setVisibility(View.GONE);
        } else if (position == dataList.size() - 1) {
            // Example: with 3 results, position 2 lands here, so the divider is hidden and the
            // bottom effect is shown, while position 1 takes the middle branch.
            holder.getBinding().itemLine.setVisibility(View.GONE);
            holder.getBinding().clickEffectTop.setVisibility(View.GONE);
            holder.getBinding().clickEffectMiddle.setVisibility(View.GONE);
            holder.getBinding().clickEffectBottom.setVisibility(View.VISIBLE);
        } else {
            holder.getBinding().itemLine.setVisibility(View.VISIBLE);
            holder.getBinding().clickEffectMiddle.setVisibility(View.VISIBLE);
            holder.getBinding().clickEffectTop.setVisibility(View.GONE);
            holder.getBinding().clickEffectBottom.setVisibility(View.GONE);
        }
        // The listener captures this item and position; the full rebind in setDataList keeps them
        // in step with the list.
        holder.getBinding().getRoot().setOnClickListener(v -> notifyItemClick(item, position, v));
        //UI设置
        holder.bind(item, getItemCount(), position);
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SearchGameListItemBinding binding = SearchGameListItemBinding
                .inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new GameViewHolder(binding);
    }

    /**
     * With no listener registered, a tap does nothing beyond the instrumentation enter and exit
     * calls.
     */
    private void notifyItemClick(QuickGameBean item, int position, View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item, position);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public static final class GameViewHolder extends RecyclerView.ViewHolder {

        private SearchGameListItemBinding binding;

        private final Context context;

        public GameViewHolder(@NonNull SearchGameListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.context = binding.getRoot().getContext();
        }

        public SearchGameListItemBinding getBinding() {
            return binding;
        }

        public void bind(QuickGameBean quickGameBean, int itemCount, int position) {
            // Margins are edited in place on the RecyclerView params and set back below so they
            // take effect.
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams)
                    binding.getRoot().getLayoutParams();
            //根据item位置匹配item布局
            if (position == 0) {
                // The first row gets a top margin of the default end dimension, and the last row
                // gets the same value as its bottom margin.
                params.topMargin = binding.getRoot().getContext().getResources()
                        .getDimensionPixelSize(R.dimen.magic_dimens_default_end);
                params.bottomMargin = 0;
                // A single result uses the full card background and no divider. This overrides the
                // divider visibility set in onBindViewHolder, which runs first.
                if (itemCount > 1) {
                    binding.getRoot().setBackgroundResource(R.drawable.shape_game_item_top_bg);
                } else {
                    binding.getRoot().setBackgroundResource(R.drawable.shape_game_list_bg);
                    binding.itemLine.setVisibility(View.GONE);
                }
            } else if (position == itemCount - 1) {
                params.topMargin = 0;
                params.bottomMargin = binding.getRoot().getContext().getResources()
                        .getDimensionPixelSize(R.dimen.magic_dimens_default_end);
                binding.getRoot().setBackgroundResource(R.drawable.shape_game_item_bottom_bg);
            } else {
                // Middle rows get no margins and the plain list card color.
                params.topMargin = 0;
                params.bottomMargin = 0;
                binding.getRoot().setBackgroundResource(R.color.magic_listcard_bg);
            }
            binding.getRoot().setLayoutParams(params);

            this.binding.htvGameName.setText(quickGameBean.appName);
            this.binding.htvGameIntroduction.setText(quickGameBean.briefIntroduction);
            // TextUtils.isEmpty also covers null, so Uri.parse runs only on a non-empty icon
            // string.
            if (!TextUtils.isEmpty(quickGameBean.icon)) {
                ImageUtil.loadRoundImgForUri(ActivityUtils.findActivity(context),
                        Uri.parse(quickGameBean.icon), 0, this.binding.hivGameImage,
                        R.drawable.default_image, R.drawable.default_image);
            }
        }
    }
}
