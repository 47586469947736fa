// Stand-in for the ads kit's ad helper (not here): the facts of an ad its callers ask for.
package com.hihonor.mms.ads.ppskit.base.utils;

import com.hihonor.mms.ads.ppskit.base.api.BaseAd;

public final class AdHelper {
    private AdHelper() {
    }

    public static String getPackageName(BaseAd baseAd) {
        return baseAd == null ? null : baseAd.getAppPackage();
    }
}
