package com.hihonor.ads.banner.api;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.base.api.BaseExpressAdImpl;
import com.hihonor.adsdk.base.bean.BaseAdInfo;
import com.hihonor.adsdk.base.callback.AdListener;

/**
 * Banner ad objects.
 */
public class BannerExpressAdImpl extends BaseExpressAdImpl implements BannerExpressAd {
    /**
     * Constructor
     *
     * @param config sdk config
     * @param adInfo ad info returned by server
     * @param listener inner listener
     */
    public BannerExpressAdImpl(@NonNull com.hihonor.adsdk.base.t.b.b config, @NonNull BaseAdInfo adInfo,
            @NonNull AdListener listener) {
        // All three arguments pass unchanged to BaseExpressAdImpl; this class adds only the type
        // BannerAdRootView.setAd checks for.
        super(config, adInfo, listener);
    }
}
