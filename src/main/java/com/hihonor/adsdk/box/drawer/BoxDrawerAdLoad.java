/*
 * Wraps a BoxAdLoadImpl behind a builder for drawer-style box ads. The Builder creates the loader,
 * and setAdSlot and setBoxAdLoadListener configure it. build hands that same loader to a
 * BoxDrawerAdLoad, whose loadAd simply delegates to it.
 */
package com.hihonor.adsdk.box.drawer;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.box.BoxAdLoadUtils;
import com.hihonor.adsdk.box.base.BoxAdLoadImpl;
import com.hihonor.adsdk.box.base.BoxAdLoadListener;
import com.hihonor.mms.ads.ipc.bean.AdSlot;

/**
 * 抽屉流类型广告加载类。
 */
@Keep
public final class BoxDrawerAdLoad {
    private final BoxAdLoadImpl adLoad;

    private BoxDrawerAdLoad(Builder builder) {
        // The builder's loader is shared by reference, not copied, so setters called on the
        // Builder after build still affect this instance.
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
        private final BoxAdLoadImpl adLoad;

        public Builder() {
            this.adLoad = new BoxAdLoadImpl();
        }

        public BoxDrawerAdLoad build() {
            return new BoxDrawerAdLoad(this);
        }

        /**
         * 设置广告请求参数。
         *
         * @param adSlot 广告请求类
         * @return builder
         */
        public Builder setAdSlot(@Nullable AdSlot adSlot) {
            // The slot is forwarded together with the fixed style value 3; how that value is
            // applied is decided inside BoxAdLoadUtils.
            BoxAdLoadUtils.setAdSlotWithStyle(adLoad, adSlot, 3);
            return this;
        }

        /**
         * 设置加载广告回调
         *
         * @param boxAdLoadListener 加载广告回调
         * @return builder
         */
        public Builder setBoxAdLoadListener(BoxAdLoadListener boxAdLoadListener) {
            this.adLoad.setAdLoadListener(boxAdLoadListener);
            return this;
        }
    }
}
