/*
 * Defines the contract each ad filter meets: return a FilterResult to reject the ad, or null to
 * keep it.
 */
package com.hihonor.mms.ads.ppskit.base.callback.filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

public interface AdFilter {
    String LOG_TAG = "AdFilteringLog";

    /**
     * Filter data.
     */
    @Nullable
    FilterResult filter(@NonNull BaseAdInfo data);
}
