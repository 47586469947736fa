// Stand-in for the Honor ad SDK's exposure check: remembers which ads (by request and ad id) have been
// shown on screen.
package com.hihonor.adsdk.base.exposure;

import com.hihonor.adsdk.base.api.BaseAd;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AdExposureChecker {
    private static final Set<String> EXPOSED = Collections.synchronizedSet(new HashSet<>());

    private AdExposureChecker() {
    }

    private static String key(BaseAd ad) {
        return ad.getRequestId() + "/" + ad.getAdId();
    }

    /** Marks the ad as shown; answers false when it had been shown before. */
    public static boolean markExposure(BaseAd ad) {
        return ad != null && EXPOSED.add(key(ad));
    }

    public static boolean hasExposure(BaseAd ad) {
        return ad != null && EXPOSED.contains(key(ad));
    }
}
