// Stand-in for the Honor ad SDK's cache of ads by jump key: nothing that is built puts an ad in it, so a
// jump key finds none.
package com.hihonor.adsdk.base.router;

import com.hihonor.adsdk.base.api.BaseAd;

import java.util.concurrent.ConcurrentHashMap;

public final class BaseAdCache {
    private static final ConcurrentHashMap<String, BaseAd> ADS = new ConcurrentHashMap<>();

    private BaseAdCache() {
    }

    public static BaseAd getAd(String key) {
        return key == null ? null : ADS.get(key);
    }
}
