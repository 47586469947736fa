/*
 * Wraps box ad info as a template express ad whose view is built lazily. On its first call,
 * getExpressAdView builds an ad implementation from the ad info, gives it this ad's listener, and
 * asks ExpressAdViewFactory for a view using the context from HnAds. Later calls return that same
 * view.
 */
package com.hihonor.adsdk.box.base;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.BaseAdImpl;
import com.hihonor.adsdk.base.api.BaseTemplateExpressAdImpl;
import com.hihonor.adsdk.base.widget.base.BaseAdView;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

public class BoxExpressAdImpl extends BaseTemplateExpressAdImpl implements BoxExpressAd {

    public BoxExpressAdImpl(@NonNull BaseAdInfo baseAdInfo) {
        this(null, baseAdInfo);
    }

    public BoxExpressAdImpl(@Nullable BaseAdView baseAdView, @NonNull BaseAdInfo baseAdInfo) {
        super(baseAdView, baseAdInfo);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public View getExpressAdView() {
        if (adView == null){
            BaseAdImpl baseAdImpl = createAdImpl(adInfo);
            // When createAdImpl gives null, the listener step is skipped but the factory is still
            // called with null.
            if (baseAdImpl != null){
                baseAdImpl.setAdListener(getAdListener());
            }

            adView = ExpressAdViewFactory.create(HnAds.get().getContext(), baseAdImpl);
        }

        return adView;
    }

    @Override
    public void release() {
        super.release();
    }
}
