package com.hihonor.adsdk.interstitial;

import androidx.annotation.Keep;

import com.hihonor.adsdk.aggregation.access.AggregationLoadStrategy;
import com.hihonor.adsdk.base.api.AdLoadWrap;
import com.hihonor.adsdk.base.api.IAdLoad;
import com.hihonor.adsdk.base.api.interstitial.InterstitialAdLoadListener;
import com.hihonor.adsdk.interstitial.load.InterstitialAdLoadImpl;
import com.hihonor.mms.ads.ipc.bean.AdSlot;

/**
 * The type Interstitial ad load.
 */
@Keep
public final class InterstitialAdLoad {

    /**
     * The Ad load.
     */
    private final IAdLoad<InterstitialAdLoadListener> adLoad;

    /**
     * The loader is taken over by reference, so slot or listener changes made later through the
     * Builder still reach this instance.
     */
    private InterstitialAdLoad(Builder builder) {
        adLoad = builder.adLoad;
    }

    /**
     * Load ad.
     */
    public void loadAd() {
        adLoad.loadAd();
    }

    /**
     * The type Builder.
     */
    @Keep
    public static class Builder {
        /**
         * One loader is created per Builder, and each setter writes into it. build() passes this
         * same instance on, so two builds from one Builder share a single loader.
         */
        private final IAdLoad<InterstitialAdLoadListener> adLoad = new AdLoadWrap<>(new InterstitialAdLoadImpl(),
                new AggregationLoadStrategy<>());

        /**
         * Build interstitial ad load.
         *
         * @return the interstitial ad load
         */
        public InterstitialAdLoad build() {
            return new InterstitialAdLoad(this);
        }

        /**
         * Sets ad slot param.
         *
         * @param adSlot the ad slot param
         * @return the builder
         */
        public Builder setAdSlot(AdSlot adSlot) {
            adLoad.setAdSlot(adSlot);
            return this;
        }

        /**
         * Sets interstitial ad load listener.
         *
         * @param interstitialadImpl the interstitial ad load listener
         * @return the builder
         */
        public Builder setInterstitialAdLoadListener(InterstitialAdLoadListener interstitialadImpl) {
            adLoad.setAdLoadListener(interstitialadImpl);
            return this;
        }
    }
}
