/*
 * Feeds box ads to a horizontal RecyclerView, one ad per item, capped at five. Each holder
 * inflates an empty container and, on bind, moves the ad's own prebuilt view into it, so the shown
 * views come from the ads rather than from the item layout.
 */
package com.hihonor.adsdk.box.banner;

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

@NBSInstrumented
public class BoxBannerAdapter extends RecyclerView.Adapter {
    private static final String TAG = "BoxBannerAdapter";
    private static final int MAX_ITEM_COUNT = 5;

    private final List<BoxExpressAdImpl> expressAds = new ArrayList<>();

    public BoxBannerAdapter(List<BoxExpressAdImpl> expressAds) {
        // A null list leaves the adapter empty, so getItemCount returns 0.
        if (expressAds == null) {
            AdLog.warn(TAG, "dataList is empty");
            return;
        }
        this.expressAds.addAll(expressAds);
    }

    @NonNull
    @Override
    public BoxBannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.honor_ads_picture_text_box_recycler_item, parent, false);
        return new BoxBannerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Extra ads are not shown; e.g. seven ads give a count of five.
        return Math.min(expressAds.size(), MAX_ITEM_COUNT);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Tags the holder with its position for the instrumentation library, then binds with the
        // narrowed holder type.
        NBSActionInstrumentation.setRowTagForList(holder, position);
        bindViewHolder((BoxBannerViewHolder) holder, position);}

    public void bindViewHolder(@NonNull BoxBannerViewHolder holder, int position) {
        BoxBannerViewHolder.bindHolder(holder, expressAds.get(position));
    }

    public static class BoxBannerViewHolder extends RecyclerView.ViewHolder {
        public BoxBannerViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public static void bindHolder(BoxBannerViewHolder holder, BoxExpressAdImpl expressAd) {
            holder.bindExpressAd(expressAd);
        }

        private void bindExpressAd(BoxExpressAdImpl expressAd) {
            AdLog.info(TAG, "-------- bindData");
            // Skips binding when the item view isn't a ViewGroup or the ad has no view.
            if (!(itemView instanceof ViewGroup)) {
                return;
            }
            View adView = expressAd.getExpressAdView();
            if (adView == null) {
                return;
            }
            if (adView instanceof BoxAdItemView) {
                ((BoxAdItemView) adView).setBoxItemView(0);
            }
            ViewGroup itemContainer = (ViewGroup) itemView;
            // A recycled ad view may still sit in another holder's container, and addView throws
            // for a child with a parent, so it is detached first.
            ViewParent parent = adView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adView);
            }
            // Empties the container so it holds only this ad, which fills the width and takes its
            // height from its own content.
            itemContainer.removeAllViews();
            itemContainer.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
