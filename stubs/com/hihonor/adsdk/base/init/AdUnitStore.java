// Stand-in for the Honor ad SDK's store of the ad service's init answer (media config and ad units):
// kept in memory, expires after an hour.
package com.hihonor.adsdk.base.init;

import android.os.SystemClock;

import com.hihonor.adsdk.base.net.resp.AdUnitInfo;
import com.hihonor.adsdk.base.net.resp.InitResp;

public final class AdUnitStore {
    private static final long TTL_MS = 60 * 60 * 1000L;
    private static volatile InitResp cached;
    private static volatile long savedAt = -1;

    private AdUnitStore() {
    }

    public static AdUnitInfo getAdUnitInfo(String slotId) {
        InitResp resp = cached;
        if (resp == null || resp.adUnits == null || slotId == null) {
            return null;
        }
        for (AdUnitInfo info : resp.adUnits) {
            if (slotId.equals(info.adUnitId)) {
                return info;
            }
        }
        return null;
    }

    public static InitResp getCachedResp() {
        return cached;
    }

    public static void saveResp(InitResp resp) {
        cached = resp;
        savedAt = SystemClock.elapsedRealtime();
    }

    public static String getSavedVersion() {
        InitResp resp = cached;
        return resp == null ? "" : resp.version;
    }

    public static boolean isExpired() {
        return savedAt < 0 || SystemClock.elapsedRealtime() - savedAt > TTL_MS;
    }
}
