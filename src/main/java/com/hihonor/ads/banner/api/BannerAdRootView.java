package com.hihonor.ads.banner.api;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

/**
 * This class defines a view component for displaying banner ads in App.
 */
@Keep
public final class BannerAdRootView extends com.hihonor.adsdk.base.t.b.a_2<BannerExpressAdImpl> {
    /**
     * Construct the BannerAdRootView instance.
     *
     * @param context the context used to inflate the layout.
     */
    public BannerAdRootView(Context context) {
        super(context);
    }

    /**
     * Construct the BannerAdRootView instance.
     *
     * @param context the context used to inflate the layout.
     * @param attrs AttributeSet associated with the view.
     */
    public BannerAdRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set the banner ad data and rendering ad data.
     *
     * @param expressAd indicates banner ad data to be set.
     */
    public void setAd(BannerExpressAd expressAd) {
        // Null and any other BannerExpressAd implementation fail this check, so the call does
        // nothing and no layout pass is requested.
        if (expressAd instanceof BannerExpressAdImpl) {
            hnadsa((BannerExpressAdImpl) expressAd);
            // Requested only after hnadsa has run, so the next layout pass sees the ad just set.
            requestLayout();
        }
    }

    /**
     * Left empty on purpose; this view adds no behaviour here.
     */
    @Override
    public void hnadsf() {
    }
}
