/*
 * Decides once per process which strategy to use for the ads service: 1 for binding to the
 * service, 2 for the in-process kit. The decision combines three things: whether the kit's core
 * service class can be loaded, a stored force-local switch, and the ads kit version from
 * AdsKitVersionReader compared with a minimum. The result is cached in strategyTypeCache, where -1
 * means not yet decided. The branch taken when a CP package name is configured is the exception
 * and is not cached.
 */
package com.hihonor.adsdk.base.init.pps.binder.config;

import android.text.TextUtils;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.init.HnAdConfig;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.config.SpConfig;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.LogHelper;

public class BinderConfig {
    private static final String CP_ADS_KIT_VERSION = "1.0.15.100";
    private static final String LOG_TAG = "StrategyBinderConfig";
    private static final String MIN_ADS_KIT_VERSION = "1.0.9.300";
    private static final String PPS_CORE_SERVICE_CLASS = "com.hihonor.mms.ads.ppskit.PPSCoreService";
    /**
     * Preference-backed switch that defaults to false; it only takes effect when the kit classes
     * are present.
     */
    private static SpConfig<Boolean> forceLocalConfig;
    private static final AtomicInteger strategyTypeCache = new AtomicInteger(-1);

    static {
        forceLocalConfig = new SpConfig<>("lite_sdk_binder_config", Boolean.FALSE, true);
    }

    // 1 selects the service strategy, 2 the local one
    public static final int getStrategyType() {
        // Locking the class makes concurrent first callers compute the decision once; later calls
        // return the cached value.
        synchronized (BinderConfig.class) {
            if (strategyTypeCache.get() != -1) {
                return strategyTypeCache.get();
            }
            boolean isPpsKitInstalled = isPpsKitInstalled();
            AdLog.info(LOG_TAG, "isDependentPpsKit = " + isPpsKitInstalled);
            int strategyType = 2;
            // Strategy 2 is chosen outright only when force-local is on and the kit is installed;
            // without the kit the result is always 1, and otherwise the version decides.
            if (!isForceLocal() || !isPpsKitInstalled) {
                if (isPpsKitInstalled) {
                    String adsKitVersionName = AdsKitVersionReader.getAdsKitVersionName();
                    HnAdConfig cfg = HnAds.get().getCfg();
                    if (cfg != null && !TextUtils.isEmpty(cfg.getCpPackageName())) {
                        // This result is not cached
                        return isVersionAtLeast(adsKitVersionName, CP_ADS_KIT_VERSION) ? 1 : 2;
                    }
                    AdLog.info(LOG_TAG, "adsKitVersion = " + adsKitVersionName + " TARGET_ADS_KIT_VERSION = " + MIN_ADS_KIT_VERSION);
                    if (isVersionAtLeast(adsKitVersionName, MIN_ADS_KIT_VERSION)) {
                        strategyType = 1;
                    }
                } else {
                    strategyType = 1;
                }
            }
            strategyTypeCache.set(strategyType);
            return strategyType;
        }
    }

    public static boolean isPpsKitInstalled() {
        try {
            // Only tests whether the service class can be loaded into this app, not whether any
            // other package is installed.
            Class.forName(PPS_CORE_SERVICE_CLASS);
            return true;
        } catch (Exception e) {
            AdLog.warn(LOG_TAG, LogHelper.appendError(e, LogHelper.newBuilder("isDependentAdsKit error:")));
            return false;
        }
    }

    private static boolean isForceLocal() {
        try {
            boolean booleanValue = forceLocalConfig.get().booleanValue();
            AdLog.info(LOG_TAG, "isForceLocal  = " + booleanValue);
            return booleanValue;
        } catch (Exception e) {
            AdLog.warn(LOG_TAG, LogHelper.appendError(e, LogHelper.newBuilder("isForceLocal error:")));
            return false;
        }
    }

    // Compares dot-separated version numbers, missing parts count as 0
    private static boolean isVersionAtLeast(String version, String minVersion) {
        if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(minVersion) && !"unknown".equals(version)) {
            String[] versionParts = version.split("\\.");
            String[] minParts = minVersion.split("\\.");
            int max = Math.max(versionParts.length, minParts.length);
            for (int i = 0; i < max; i++) {
                int part = i < versionParts.length ? Integer.parseInt(versionParts[i]) : 0;
                int minPart = i < minParts.length ? Integer.parseInt(minParts[i]) : 0;
                if (part > minPart) {
                    return true;
                }
                if (minPart > part) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
