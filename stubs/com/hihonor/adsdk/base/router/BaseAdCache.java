// Stand-in for the Honor ad SDK's cache of ads by jump key.
package com.hihonor.adsdk.base.router;

import com.hihonor.adsdk.base.api.BaseAd;

import java.util.concurrent.ConcurrentHashMap;

public final class BaseAdCache {
    private static final ConcurrentHashMap<String, BaseAd> ADS = new ConcurrentHashMap<>();

    private BaseAdCache() {
    }

    public static void putAd(String key, BaseAd ad) {
        if (key != null && ad != null) {
            ADS.put(key, ad);
        }
    }

    public static BaseAd getAd(String key) {
        return key == null ? null : ADS.get(key);
    }
}
