// Stand-in for the Honor ad SDK's banner ad load: a BaseAdLoader of type BANNER whose first answered ad
// becomes a placeholder express ad handed to the listener.
package com.hihonor.adsdk.banner.api;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.base.ADType;
import com.hihonor.adsdk.base.api.BaseAdLoader;
import com.hihonor.adsdk.base.api.PlaceholderExpressAd;
import com.hihonor.adsdk.base.api.banner.BannerAdLoadListener;
import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.common.thread.TaskExecutor;
import com.hihonor.mms.ads.ipc.bean.AdSlot;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

import java.util.Collections;

public final class BannerAdLoad {
    private final Impl adLoad;

    private BannerAdLoad(Builder builder) {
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

        public Builder setBannerAdLoadListener(BannerAdLoadListener listener) {
            adLoad.setAdLoadListener(listener);
            return this;
        }

        public BannerAdLoad build() {
            return new BannerAdLoad(this);
        }
    }

    static final class Impl extends BaseAdLoader<BannerAdLoadListener> {
        @Override
        public void handleResponse(@NonNull BaseAdInfoResp resp) {
            BaseAdInfo info = pickFirstAd(resp.getList());
            PlaceholderExpressAd ad = new PlaceholderExpressAd(info);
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
            return ADType.BANNER_TYPE;
        }

        @Override
        public int getAdCount() {
            return 1;
        }

        @Override
        public boolean isSupportPreCache() {
            return false;
        }
    }
}
