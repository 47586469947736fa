// Stand-in for the Honor ad SDK's aggregation (other ad networks mediated through the SDK): the local ad
// source serves only its own ads, so no ad is an aggregation ad and none is made here.
package com.hihonor.adsdk.aggregation.access;

import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

public final class AggregationAdHelper {
    private AggregationAdHelper() {
    }

    public static boolean isAggregationAd(BaseAdInfo info) {
        return false;
    }

    public static <T> T getAggregationAd(BaseAdInfo info, Class<T> type) {
        return null;
    }

    public static <T> T createAd(BaseAdInfo info, Class<T> type) {
        return null;
    }
}
