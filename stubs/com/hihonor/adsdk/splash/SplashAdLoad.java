// Stand-in for the Honor ad SDK's splash ad load: a BaseAdLoader of type SPLASH (pre-cacheable: a load of
// type 1 is kept in the ad cache) whose first answered ad becomes a placeholder splash ad.
package com.hihonor.adsdk.splash;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.base.ADType;
import com.hihonor.adsdk.base.api.BaseAdLoader;
import com.hihonor.adsdk.base.api.splash.SplashAdLoadListener;
import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.common.thread.TaskExecutor;
import com.hihonor.mms.ads.ipc.bean.AdSlot;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

import java.util.Collections;

/**
 * Builder fills one Impl loader with the slot and listener, and loadAd starts it; on a response
 * Impl wraps the ad pickFirstAd returns in a SplashExpressAdImpl, posts it to the listener, clears
 * the listener, then reports the load.
 */
public final class SplashAdLoad {
    private final Impl adLoad;

    private SplashAdLoad(Builder builder) {
        adLoad = builder.adLoad;
    }

    public void loadAd() {
        adLoad.loadAd();
    }

    public static class Builder {
        private final Impl adLoad = new Impl();

        public Builder setAdSlot(AdSlot adSlot) {
            adLoad.setAdSlot(adSlot);
            return this;
        }

        public Builder setSplashAdLoadListener(SplashAdLoadListener listener) {
            adLoad.setAdLoadListener(listener);
            return this;
        }

        public SplashAdLoad build() {
            return new SplashAdLoad(this);
        }
    }

    static final class Impl extends BaseAdLoader<SplashAdLoadListener> {
        @Override
        public void handleResponse(@NonNull BaseAdInfoResp resp) {
            BaseAdInfo info = pickFirstAd(resp.getList());
            SplashExpressAdImpl ad = new SplashExpressAdImpl(info);
            TaskExecutor.post(() -> {
                if (adLoadListener != null) {
                    adLoadListener.onLoadSuccess(ad);
                    adLoadListener = null;
                }
            });
            reportAdLoadSuccess(resp, Collections.singletonList(info.getAdId()),
                    Collections.singletonList(info.getMediaBidMode()), Collections.singletonList(info.isAutoOpen()));
        }

        @Override
        public int getAdType() {
            return ADType.SPLASH;
        }

        @Override
        public int getAdCount() {
            return 1;
        }

        @Override
        public boolean isSupportPreCache() {
            return true;
        }
    }
}
