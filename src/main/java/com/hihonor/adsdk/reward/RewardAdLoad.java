/*
 * Loads a reward ad through a builder. Each Builder creates one AdLoadWrap that pairs
 * RewardAdLoadImpl with an AggregationAdLoad. The listener and slot setters write straight into
 * that wrapper. build() hands the same wrapper to the new RewardAdLoad, and loadAd() delegates to
 * it.
 */
package com.hihonor.adsdk.reward;

import androidx.annotation.Keep;

import com.hihonor.adsdk.aggregation.access.AggregationAdLoad;
import com.hihonor.adsdk.base.api.AdLoadWrap;
import com.hihonor.adsdk.base.api.IAdLoad;
import com.hihonor.adsdk.base.api.reward.RewardAdLoadListener;
import com.hihonor.adsdk.reward.impl.RewardAdLoadImpl;
import com.hihonor.mms.ads.ipc.bean.AdSlot;

/**
 * 激励广告加载API类
 * <ul>使用<code>loadAd()</code>方法加载广告：</ul>
 * <pre class="prettyprint">
 * RewardAdLoad.Builder loadBuilder = new RewardAdLoad.Builder();
 *         // 广告加载监听
 *        loadBuilder.setRewardAdLoadListener(new RewardAdLoadListener() {
 *             @Override
 *             public void onLoadSuccess(RewardExpressAd rewardExpressAd) {
 *
 *            }
 *            @Override
 *            public void onLoadFailed(int errCode, String errMsg) {
 *
 *            }
 *            });
 *            rewardAdLoad = loadBuilder.build();
 *            if (rewardAdLoad != null) {
 *                  rewardAdLoad.loadAd();
 *            }
 * </pre>
 */
@Keep
public final class RewardAdLoad {
    private final IAdLoad<RewardAdLoadListener> adLoad;

    private RewardAdLoad(Builder builder) {
        this.adLoad = builder.adLoad;
    }

    /**
     * Holds no state of its own, so it acts on whatever listener and slot the Builder placed on
     * the wrapper before build().
     */
    public void loadAd() {
        adLoad.loadAd();
    }

    @Keep
    public static class Builder {
        /**
         * Created once per Builder, so calling build() twice yields two RewardAdLoad objects
         * sharing this one wrapper and its settings.
         */
        private final IAdLoad<RewardAdLoadListener> adLoad = new AdLoadWrap<>(new RewardAdLoadImpl(),
                new AggregationAdLoad<>());

        public Builder setRewardAdLoadListener(RewardAdLoadListener listener) {
            adLoad.setAdLoadListener(listener);
            return this;
        }

        public Builder setAdSlot(AdSlot adSlot) {
            adLoad.setAdSlot(adSlot);
            return this;
        }

        public RewardAdLoad build() {
            return new RewardAdLoad(this);
        }
    }
}
