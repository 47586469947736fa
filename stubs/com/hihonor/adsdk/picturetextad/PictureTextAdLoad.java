// Stand-in for the Honor ad SDK's picture-text (native) ad load: a BaseAdLoader of type PIC_TEXT whose
// answer becomes self-rendered ads (render type 1) or placeholder express ads, all handed to the listener.
package com.hihonor.adsdk.picturetextad;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.base.ADType;
import com.hihonor.adsdk.base.api.BaseAdLoader;
import com.hihonor.adsdk.base.api.PlaceholderExpressAd;
import com.hihonor.adsdk.base.api.feed.PictureTextAdLoadListener;
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.common.thread.TaskExecutor;
import com.hihonor.mms.ads.ipc.bean.AdSlot;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

import java.util.ArrayList;
import java.util.List;

public final class PictureTextAdLoad {
    private final Impl adLoad;

    private PictureTextAdLoad(Builder builder) {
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

        public Builder setPictureTextAdLoadListener(PictureTextAdLoadListener listener) {
            adLoad.setAdLoadListener(listener);
            return this;
        }

        public PictureTextAdLoad build() {
            return new PictureTextAdLoad(this);
        }
    }

    static final class Impl extends BaseAdLoader<PictureTextAdLoadListener> {
        @Override
        public void handleResponse(@NonNull BaseAdInfoResp resp) {
            List<PictureTextExpressAd> ads = new ArrayList<>();
            List<String> adIds = new ArrayList<>();
            List<Integer> bidModes = new ArrayList<>();
            List<Boolean> autoOpens = new ArrayList<>();
            for (BaseAdInfo info : resp.getList()) {
                ads.add(getRenderType() == 1 ? new PictureTextSelfExpressAdImpl(info) : new PlaceholderExpressAd(info));
                adIds.add(info.getAdId());
                bidModes.add(info.getMediaBidMode());
                autoOpens.add(info.isAutoOpen());
            }
            TaskExecutor.post(() -> {
                if (adLoadListener != null) {
                    adLoadListener.onAdLoaded(ads);
                    adLoadListener = null;
                }
            });
            reportAdLoadSuccess(resp, adIds, bidModes, autoOpens);
        }

        @Override
        public int getAdType() {
            return ADType.PIC_TEXT;
        }

        @Override
        public boolean isSupportPreCache() {
            return false;
        }
    }
}
