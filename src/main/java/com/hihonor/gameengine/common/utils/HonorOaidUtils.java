/*
 * Returns an advertising identifier read through AdvertisingIdClient using the context stored by
 * init, falling back to the caller-supplied value; init must run before getHonorOaid, or that
 * method always returns the fallback.
 */
package com.hihonor.gameengine.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.ads.identifier.AdvertisingIdClient;

import org.brivirel.log.HLog;

public class HonorOaidUtils {
    private static final String TAG = "HonorOaidUtils";

    public static final String DEFAULT_OAID = "";

    private static Context appContext;

    /**
     * Hands back its argument unchanged, with no lookup.
     */
    public static String getHwOaid(String unknow) {
        return unknow;
    }

    public static void init(Context context) {
        appContext = context;
    }

    public static synchronized String getHonorOaid(String unknow) {
        if (appContext == null) {
            HLog.err(TAG, "not init");
            return unknow;
        }
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
            // A null info or empty id falls through to the fallback below, as does any exception
            // thrown by the lookup.
            if (info != null && !TextUtils.isEmpty(info.id)) {
                HLog.debug(TAG, String.format("getHonorOaid id: %s, isLimitAdTrackingEnabled: %s", info.id, info.isLimit));
                return info.id;
            }
        } catch (Exception e) {
            HLog.err(TAG, "getHonorOaid error");
        }
        HLog.info(TAG, "getHonorOaid: null");
        return unknow;
    }
}
