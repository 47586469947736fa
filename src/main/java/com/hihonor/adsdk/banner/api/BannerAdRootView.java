/*
 * Wraps a banner ad's media-rendered content in a root view. setAd accepts any BannerExpressAd but
 * binds only the self-rendered implementation and then requests a fresh layout; any other type, or
 * null, is logged and ignored.
 */
package com.hihonor.adsdk.banner.api;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import com.hihonor.adsdk.base.api.banner.BannerExpressAd;
import com.hihonor.adsdk.base.widget.base.AdRootView;
import com.hihonor.adsdk.common.log.AdLog;

/**
 * 横幅 广告的媒体渲染视图
 *
 */
@Keep
public final class BannerAdRootView extends AdRootView<BannerSelfExpressAdImpl> {

    private static final String TAG = "BannerAdRootView";

    public BannerAdRootView(Context context) {
        super(context);
    }

    public BannerAdRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAd(BannerExpressAd ad) {
        // A null ad also fails this check, so it is logged with the type "null" and nothing is
        // bound.
        if (!(ad instanceof BannerSelfExpressAdImpl)) {
            AdLog.e(TAG, "setAd: The ad type is incorrect, expect BannerSelfExpressAdImpl type."
                    + " Actual type: " + (ad != null ? ad.getClass().getName() : "null"));
            return;
        }
        this.bindAd((BannerSelfExpressAdImpl) ad);
        // Layout is requested after binding so the view is measured again with the newly bound
        // ad's content.
        this.requestLayout();
    }

    @Override
    public void initView() {
    }
}
