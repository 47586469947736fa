package com.hihonor.mms.ads.ppskit.adload;

import androidx.annotation.Keep;

import com.hihonor.mms.ads.ipc.bean.AdSlot;

import java.util.Map;

/**
 * 广告加载对外抽象 .
 */
@Keep
public final class AdLoad {

    /**
     * IAdLoad
     */
    private final IAdLoad adLoad;

    /**
     * 加载广告
     */
    public void loadAd() {
        // Delegates directly, so the listener, slot and type must be set on the Builder
        // beforehand.
        adLoad.loadAd();
    }

    private AdLoad(Builder builder) {
        // Takes the Builder's impl by reference. Two build() calls on one Builder share a single
        // impl.
        adLoad = builder.adLoad;
    }

    /**
     * AdLoad Builder
     */
    @Keep
    public static class Builder {
        /**
         * 广告加载
         */
        private final AdLoadImpl adLoad;

        /**
         * Each Builder owns exactly one impl, and all setters write into it.
         */
        public Builder() {
            this.adLoad = new AdLoadImpl();
        }

        /**
         * 构建
         *
         * @return AdLoad
         */
        public AdLoad build() {
            return new AdLoad(this);
        }

        /**
         * 监听器
         *
         * @param listener 监听器
         * @return Builder
         */
        public Builder setAdLoadListener(AdLoadListener listener) {
            this.adLoad.setAdLoadListener(listener);
            return this;
        }

        /**
         * 请求参数
         *
         * @param requestParam 请求参数
         * @return Builder
         */
        public Builder setAdRequestParam(Map<String, String> requestParam) {
            this.adLoad.setAdRequestParam(requestParam);
            return this;
        }

        /**
         * 广告广告位参数信息
         *
         * @param adSlot 广告广告位参数信息
         * @return Builder
         */
        public Builder setAdSlot(AdSlot adSlot) {
            this.adLoad.setAdSlot(adSlot);
            return this;
        }

        /**
         * 广告类型
         *
         * @param adType 广告类型
         * @return Builder
         */
        public Builder setAdType(int adType) {
            // Types 4 and 5 also pre-cache the first ad's video once a result arrives.
            this.adLoad.setAdType(adType);
            return this;
        }

        /**
         * 客户端自己使用的广告请求id
         *
         * @param requestId 客户端自己使用的广告请求id
         * @return Builder
         */
        public Builder setClientRequestId(String requestId) {
            this.adLoad.setClientRequestId(requestId);
            return this;
        }

        /**
         * 设置只加载单广告
         *
         * @param ifOnly 是否只加载单广告
         * @return Builder
         */
        public Builder setIfOnlyOneAdInfo(boolean ifOnly) {
            this.adLoad.setIfOnlyOneAdInfo(ifOnly);
            return this;
        }

        /**
         * setSupportPreCache.
         *
         * @param flag flag
         * @return Builder
         */
        public Builder setSupportPreCache(boolean flag) {
            this.adLoad.setSupportPreCache(flag);
            return this;
        }
    }
}
