/*
 * Persists an advertising identifier and a limit-tracking flag through the PrefsManager singleton.
 * Each static setter writes one of two fixed keys and the matching getter reads it back.
 */
package com.hihonor.adsdk.base.init;

import com.hihonor.adsdk.common.util.PrefsManager;

/**
 * 描述：oaid 及限制追踪状态的本地缓存
 */
public class AdIdPrefs {

    /**
     * Values already stored under these keys are no longer read if the key strings change.
     */
    private static final String oaidKey = "key_oaid";
    private static final String limitKey = "key_limit";

    public static void setOaid(String oaid) {
        PrefsManager.getInstance().putString(oaidKey, oaid);
    }

    public static String getOaid() {
        return PrefsManager.getInstance().getString(oaidKey);
    }

    public static void setLimit(boolean limit) {
        PrefsManager.getInstance().putBoolean(limitKey, limit);
    }

    public static boolean isLimit() {
        return PrefsManager.getInstance().getBoolean(limitKey);
    }
}
