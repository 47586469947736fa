/*
 * Turns a load response into a single reward ad, passes it to the listener through TaskExecutor,
 * and then reports the load with per-ad lists. The reward name and amount come from the inherited
 * adSlot. Ads flagged for aggregation are built by AggregationAdHelper instead. Pre-caching is
 * switched off and one ad is requested per load.
 */
package com.hihonor.adsdk.reward.impl;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.aggregation.access.AggregationAdHelper;
import com.hihonor.adsdk.base.api.BaseAdLoader;
import com.hihonor.adsdk.base.api.reward.RewardAdLoadListener;
import com.hihonor.adsdk.base.api.reward.RewardExpressAd;
import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.task.TaskExecutor;
import com.hihonor.adsdk.reward.RewardExpressAdImpl;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

import java.util.ArrayList;

/**
 * 激励广告loader类
 */
public class RewardAdLoadImpl extends BaseAdLoader<RewardAdLoadListener> {

    private static final String TAG = "RewardAdLoadImpl";

    @Override
    public int getAdType() {
        return 4;
    }

    @Override
    public int getAdCount() {
        return 1;
    }

    @Override
    public void handleResponse(@NonNull BaseAdInfoResp oAdInfoResp) {
        BaseAdInfo baseAdInfo = pickFirstAd(oAdInfoResp.getList());
        String rewardName = getRewardName();
        double rewardAmount = getRewardAmount();
        RewardExpressAd rewardExpressAd;

        // 聚合广告由聚合模块创建，否则使用自有实现
        if (AggregationAdHelper.isAggregationAd(baseAdInfo)) {
            rewardExpressAd = AggregationAdHelper.createAd(baseAdInfo, RewardExpressAd.class);
        } else {
            // Only this path receives the slot's reward amount and name; the aggregation path
            // builds the ad from baseAdInfo alone.
            rewardExpressAd = new RewardExpressAdImpl(null, baseAdInfo, rewardAmount, rewardName);
        }
        // Delivery is queued on TaskExecutor, so the report below runs on the current thread and
        // can finish before the listener is called.
        postLoadSuccess(rewardExpressAd);

        // Each list holds exactly one entry, taken from the same ad, so index 0 lines up across
        // all three.
        ArrayList<String> serialIdList = new ArrayList<>();
        ArrayList<Integer> bidModeList = new ArrayList<>();
        ArrayList<Boolean> isAutoOpenList = new ArrayList<>();
        serialIdList.add(baseAdInfo.getAdId());
        bidModeList.add(baseAdInfo.getMediaBidMode());
        isAutoOpenList.add(baseAdInfo.isAutoOpen());
        reportAdLoadSuccess(oAdInfoResp, serialIdList, bidModeList, isAutoOpenList);
    }

    @Override
    public boolean isSupportPreCache() {
        AdLog.info(TAG, "isSupportPreCache: false");
        return false;
    }

    private void postLoadSuccess(RewardExpressAd rewardExpressAd) {
        TaskExecutor.post(() -> deliverSuccess(rewardExpressAd));
    }

    private void deliverSuccess(RewardExpressAd rewardExpressAd) {
        if (adLoadListener != null) {
            adLoadListener.onLoadSuccess(rewardExpressAd);
            // Clearing the listener makes delivery one-shot. A later post finds it null and drops
            // the ad, as it does when no listener was set.
            adLoadListener = null;
        }
    }

    private double getRewardAmount() {
        // With no slot, the amount falls back to 0 and the name to an empty string.
        return adSlot == null ? 0 : adSlot.getRewardAmount();
    }

    private String getRewardName() {
        return adSlot == null ? "" : adSlot.getRewardName();
    }

}
