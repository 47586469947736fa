/*
 * Turns a load response into exactly one interstitial ad and delivers it to the load listener
 * through TaskExecutor. handleResponse takes the first ad info. It wraps that info either through
 * the aggregation helper or in an InterstitialExpressAdImpl with no view, posts it, then reports
 * load success.
 */
package com.hihonor.adsdk.interstitial.load;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.aggregation.access.AggregationAdHelper;
import com.hihonor.adsdk.base.api.BaseAdLoader;
import com.hihonor.adsdk.base.api.interstitial.InterstitialAdLoadListener;
import com.hihonor.adsdk.base.api.interstitial.InterstitialExpressAd;
import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.task.TaskExecutor;
import com.hihonor.adsdk.interstitial.InterstitialExpressAdImpl;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Interstitial ad load impl.
 */
public final class InterstitialAdLoadImpl extends BaseAdLoader<InterstitialAdLoadListener> {
    private static final String TAG = "InterstitialAdLoadImpl";

    private void postLoaded(final InterstitialExpressAd data) {
        // Delivery is queued on TaskExecutor rather than run inline from handleResponse.
        TaskExecutor.execute(() -> notifyLoaded(data));
    }

    private void notifyLoaded(InterstitialExpressAd data) {
        if (adLoadListener != null) {
            adLoadListener.onAdLoaded(data);
            // Clearing the listener after the first callback makes any later delivery from this
            // loader a no-op.
            adLoadListener = null;
        }
    }

    @Override
    public void handleResponse(@NonNull BaseAdInfoResp adInfoResp) {
        BaseAdInfo baseAdInfo = pickFirstAd(adInfoResp.getList());
        // Aggregation ads come back from the helper typed as InterstitialExpressAd. Other ads get
        // a self-rendered wrapper whose view is null.
        InterstitialExpressAd interstitialAdImpl = AggregationAdHelper.isAggregationAd(baseAdInfo)
                ? AggregationAdHelper.getAggregationAd(baseAdInfo, InterstitialExpressAd.class)
                : new InterstitialExpressAdImpl(null, baseAdInfo);
        postLoaded(interstitialAdImpl);
        // Each list gets one entry at index 0 for the single ad, so the three lists stay aligned.
        List<String> contentIds = new ArrayList<>();
        List<Integer> mediaBidModes = new ArrayList<>();
        List<Boolean> isAutoOpenList = new ArrayList<>();
        contentIds.add(baseAdInfo.getAdId());
        mediaBidModes.add(baseAdInfo.getMediaBidMode());
        isAutoOpenList.add(baseAdInfo.isAutoOpen());
        reportAdLoadSuccess(adInfoResp, contentIds, mediaBidModes, isAutoOpenList);
    }


    @Override
    public int getAdType() {
        return 5;
    }

    @Override
    public boolean isSupportPreCache() {
        AdLog.logInfo(TAG, "isSupportPreCache: false");
        return false;
    }

    @Override
    public int getAdCount() {
        // The loader asks for one ad, which matches handleResponse using only the first entry of
        // the list.
        return 1;
    }

}
