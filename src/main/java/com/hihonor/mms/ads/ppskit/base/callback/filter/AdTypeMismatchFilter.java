/*
 * Rejects any ad whose type differs from the type fixed at construction, and attaches that
 * expected type to the result so the filter report carries it.
 */
package com.hihonor.mms.ads.ppskit.base.callback.filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

public class AdTypeMismatchFilter implements AdFilter {
    private final int adType;

    public AdTypeMismatchFilter(int targetAdType) {
        this.adType = targetAdType;
        AdLog.info("AdFilteringLog", "AdTypeMismatchFilter adType " + targetAdType);
    }

    @Override
    @Nullable
    public FilterResult filter(@NonNull BaseAdInfo data) {
        // A matching type falls through to null, which keeps the ad.
        if (data.getAdType() != adType) {
            return new FilterResult(30010, "AD type mismatch")
                    .addExtra("media_ad_type", String.valueOf(adType));
        }
        return null;
    }
}
