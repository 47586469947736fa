// Stand-in for the Honor ad SDK's cache of pre-loaded answers (load type 1): kept per ad unit in memory.
package com.hihonor.adsdk.base.cache;

import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdResponseCache {
    private static final Map<String, List<BaseAdInfoResp>> CACHE = new HashMap<>();

    private AdResponseCache() {
    }

    public static synchronized void save(BaseAdInfoResp resp) {
        if (resp == null || resp.getList().isEmpty()) {
            return;
        }
        BaseAdInfo first = resp.getList().get(0);
        CACHE.computeIfAbsent(String.valueOf(first.getAdUnitId()), k -> new ArrayList<>()).add(resp);
    }

    public static synchronized int count(String adUnitId) {
        List<BaseAdInfoResp> list = CACHE.get(String.valueOf(adUnitId));
        return list == null ? 0 : list.size();
    }
}
