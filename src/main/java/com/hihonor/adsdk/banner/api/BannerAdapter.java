/*
 * Adapts a banner ad to the base adapter's create-then-bind cycle. The holder comes from
 * BannerViewHolderFactory for the ad, and each bind first pushes the stored width and height into
 * it.
 */
package com.hihonor.adsdk.banner.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.widget.adapter.BaseAdAdapter;

/**
 * 横幅广告的 Adapter
 *
 */
public class BannerAdapter extends BaseAdAdapter<PictureBannerViewHolder> {

    private static final String TAG = "BannerAdapter";

    private int width;

    private int height;

    /**
     * 构造方法
     *
     * @param ad BaseAd
     */
    public BannerAdapter(@NonNull BaseAd ad) {
        super(ad);
    }

    @Override
    public PictureBannerViewHolder createViewHolder(@NonNull Context context) {
        return BannerViewHolderFactory.create(ad);
    }

    @Override
    public void bindViewHolder(@NonNull PictureBannerViewHolder holder) {
        // Size is applied before binding so the holder already has its dimensions when the ad is
        // bound; until setSize is called, both values are 0.
        holder.setSize(width, height);
        holder.bindAd(ad);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
