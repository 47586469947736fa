/*
 * Feeds a fixed list of express ads to the carousel RecyclerView. The adapter copies the given
 * list and creates holders from a plain container layout, stamping each with the style and
 * landscape flag current at creation. On bind it moves the ad's own prebuilt express view into
 * that container. Because each ad view is reused rather than inflated per row, binding first
 * detaches it from its previous parent.
 */
package com.hihonor.adsdk.box.carousel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.box.base.BoxAdItemView;
import com.hihonor.adsdk.box.base.BoxExpressAdImpl;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.util.DensityUtil;
import com.hihonor.adsdk.picturetextad.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * carousel banner adapter
 */
public class BoxCarouselBannerAdapter extends RecyclerView.Adapter {

    private static final String TAG = "BoxCarouselBannerAdapter";

    /**
     * Filled by copying in the constructor, so later changes to the caller's list do not alter the
     * item count.
     */
    private final List<BoxExpressAdImpl> items = new ArrayList<>();

    private int style = 0;

    private boolean landscape;

    public BoxCarouselBannerAdapter(List<BoxExpressAdImpl> expressAds, boolean isLandscape) {
        this.items.clear();
        if (expressAds != null) {
            this.items.addAll(expressAds);
        }
        this.landscape = isLandscape;
    }

    /**
     * Only holders created after this call pick up the new style; existing holders keep the value
     * they were created with.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
        bindItem((BoxCarouselBannerViewHolder) holder, position);
    }

    @NonNull
    @Override
    public BoxCarouselBannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.honor_ads_picture_text_box_recycler_item, parent, false);
        BoxCarouselBannerViewHolder viewHolder = new BoxCarouselBannerViewHolder(itemView);
        viewHolder.setStyle(style);
        viewHolder.setLandscape(landscape);
        return viewHolder;
    }

    public void bindItem(@NonNull BoxCarouselBannerViewHolder viewHolder, int position) {
        BoxCarouselBannerViewHolder.bindHolder(viewHolder, items.get(position));
    }

    public static class BoxCarouselBannerViewHolder extends RecyclerView.ViewHolder {

        private static final int COMPACT_SIZE_DP = 40;

        private static final int REGULAR_SIZE_DP = 52;

        private int style = 0;

        private boolean landscape = false;

        public BoxCarouselBannerViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public static void bindHolder(BoxCarouselBannerViewHolder holder, BoxExpressAdImpl baseAd) {
            holder.bindExpressAd(baseAd);
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public void setLandscape(boolean landscape) {
            this.landscape = landscape;
        }

        private void bindExpressAd(BoxExpressAdImpl baseAd) {
            AdLog.i(TAG, "-------- bindData");

            // A non-ViewGroup item view or an ad without an express view leaves the row as it was.
            if (!(itemView instanceof ViewGroup)) {
                return;
            }
            View expressAdView = baseAd.getExpressAdView();
            if (expressAdView == null) {
                return;
            }

            if (expressAdView instanceof BoxAdItemView) {
                // Picks 40 dp in landscape and 52 dp otherwise, converts it to pixels and hands it
                // with the style to the item view. At density 3 that gives 120 or 156 px.
                int padding = DensityUtil.dp2px(HnAds.get().getContext(), landscape ? COMPACT_SIZE_DP : REGULAR_SIZE_DP);
                ((BoxAdItemView) expressAdView).setItemSize(style, padding);
            }

            ViewGroup containerView = (ViewGroup) itemView;

            // A view can have only one parent, so the express view is removed from its previous
            // container before being added here; otherwise addView throws an
            // IllegalStateException.
            ViewParent parent = expressAdView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(expressAdView);
            }

            // Clears whatever a recycled holder showed before, so the container holds just this
            // ad.
            containerView.removeAllViews();

            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            containerView.addView(expressAdView, new FrameLayout.LayoutParams(-1, -2));
        }
    }
}
