/*
 * Adapts a list of BoxExpressAdImpl into drawer grid cells by moving each ad's prebuilt express
 * view into an inflated item container. The adapter copies the given list and always reports six
 * items. Positions without a matching ad are left unbound. The item style set before holders are
 * created passes to each holder, and from there to ads whose view is a BoxAdItemView.
 */
package com.hihonor.adsdk.box.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.adsdk.box.base.BoxAdItemView;
import com.hihonor.adsdk.box.base.BoxExpressAdImpl;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.picturetextad.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽屉视图数据适配器
 */
@NBSInstrumented
public class BoxDrawerAdapter extends RecyclerView.Adapter<BoxDrawerAdapter.BoxDrawerViewHolder> {
    private static final String TAG = "BoxDrawerAdapter";

    /**
     * Fixed count: with 4 ads, positions 4 and 5 are created but stay empty, and with 8 ads the
     * last two are never shown.
     */
    private static final int ITEM_COUNT = 6;

    private final List<BoxExpressAdImpl> adList = new ArrayList<>();

    private int itemStyle = 0;

    public BoxDrawerAdapter(List<BoxExpressAdImpl> ads) {
        // Copying means later changes to the caller's list don't reach the adapter; a null list
        // leaves it empty.
        adList.clear();
        if (ads != null) {
            adList.addAll(ads);
        }
    }

    /**
     * This must be called before holders are created, because onCreateViewHolder copies the value
     * and existing holders keep the old style.
     */
    public void setItemStyle(int style) {
        itemStyle = style;
    }

    @Override
    public void onBindViewHolder(@NonNull BoxDrawerAdapter.BoxDrawerViewHolder holder, int position) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
        bindItem(holder, position);
    }

    @NonNull
    @Override
    public BoxDrawerAdapter.BoxDrawerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.honor_ads_picture_text_box_recycler_item, parent, false);
        BoxDrawerViewHolder holder = new BoxDrawerViewHolder(view);
        holder.setItemStyle(itemStyle);
        return holder;
    }

    public void bindItem(@NonNull BoxDrawerAdapter.BoxDrawerViewHolder holder, int position) {
        // Positions past the list keep whatever the cell already holds; a freshly inflated cell
        // stays empty.
        if (position >= adList.size()) {
            return;
        }

        BoxDrawerViewHolder.bindAd(holder, adList.get(position));
    }

    @Override
    public int getItemCount() {
        return ITEM_COUNT;
    }

    public static class BoxDrawerViewHolder extends RecyclerView.ViewHolder {
        private int itemStyle = 0;
        public BoxDrawerViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public static void bindAd(BoxDrawerViewHolder holder, BoxExpressAdImpl ad) {
            holder.bindExpressAd(ad);
        }

        public void setItemStyle(int style) {
            itemStyle = style;
        }

        private void bindExpressAd(BoxExpressAdImpl ad) {
            AdLog.info(TAG, "-------- bindData");

            // The express view is added as a child of itemView, so a root that isn't a ViewGroup
            // cannot host it and the ad is skipped.
            if (!(itemView instanceof ViewGroup)) {
                return;
            }
            final View expressAdView = ad.getExpressAdView();
            if (expressAdView == null) {
                return;
            }
            if (expressAdView instanceof BoxAdItemView) {
                ((BoxAdItemView) expressAdView).setBoxItemView(itemStyle);
            }

            ViewGroup parent = ((ViewGroup) itemView);
            // A view can have only one parent. Detaching it from its previous container first
            // keeps addView from throwing when the ad is rebound into another cell.
            ViewParent tempParent = expressAdView.getParent();
            if (tempParent instanceof ViewGroup) {
                ((ViewGroup) tempParent).removeView(expressAdView);
            }
            // Clears whatever the cell showed before, such as an earlier ad after recycling.
            parent.removeAllViews();
            // The ad fills the cell's width and wraps its own height.
            parent.addView(expressAdView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
