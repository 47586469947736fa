/*
 * Builds a banner box ad loader: the builder owns one loader, tags the slot with the banner style
 * and attaches the load listener, and loadAd hands off to that loader.
 */
package com.hihonor.adsdk.box.banner;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.box.BoxAdLoadUtils;
import com.hihonor.adsdk.box.base.BoxAdLoadImpl;
import com.hihonor.adsdk.box.base.BoxAdLoadListener;
import com.hihonor.mms.ads.ipc.bean.AdSlot;

/**
 * Box banner广告加载类
 */
@Keep
public final class BoxBannerAdLoad {

    private final BoxAdLoadImpl adLoad;

    private BoxBannerAdLoad(Builder builder) {
        adLoad = builder.adLoad;
    }

    /**
     * 加载广告
     */
    public void loadAd() {
        adLoad.loadAd();
    }

    @Keep
    public static class Builder {
        /**
         * Created with the builder, so every BoxBannerAdLoad built from the same builder shares
         * this loader and its settings.
         */
        private final BoxAdLoadImpl adLoad = new BoxAdLoadImpl();

        /**
         * 设置广告位参数
         */
        public Builder setAdSlot(@Nullable AdSlot adSlot) {
            // 2: banner style
            BoxAdLoadUtils.setAdSlotWithStyle(adLoad, adSlot, 2);
            return this;
        }

        /**
         * 设置广告加载的监听类
         */
        public Builder setBoxAdLoadListener(BoxAdLoadListener adLoadListener) {
            adLoad.setAdLoadListener(adLoadListener);
            return this;
        }

        /**
         * 创建Box banner广告加载对象
         */
        public BoxBannerAdLoad build() {
            return new BoxBannerAdLoad(this);
        }
    }
}
