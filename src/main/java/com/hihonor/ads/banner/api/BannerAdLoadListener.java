package com.hihonor.ads.banner.api;

import androidx.annotation.Keep;

import com.hihonor.adsdk.base.callback.BaseListener;

/**
 * Interface to monitor the loading status of banner ad data.
 */
@Keep
public interface BannerAdLoadListener extends BaseListener {

    /**
     * Invoked after the banner ad data is successfully loaded.
     *
     * @param bannerExpressAd indicates a response data of the banner ad.
     */
    void onLoadSuccess(BannerExpressAd bannerExpressAd);
}
