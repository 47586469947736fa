/*
 * Reads the advertising identifier from either the Honor or the Huawei identifier SDK and copies
 * it into one shared Info shape. getHnAdInfo checks the context, then picks one of the two private
 * helpers by the caller's number. Each helper catches every exception and logs it, so callers get
 * null instead of an exception when a lookup fails.
 */
package com.hihonor.oaid;

import android.content.Context;
import android.util.Log;

import com.hihonor.ads.identifier.AdvertisingIdClient;

public class HnAdvertisingIdClient {
    /**
     * Common result for both services, where type records which one filled it: 1 for Honor and 2
     * for Huawei.
     */
    public static class Info {
        public String id;
        public boolean isLimit;
        public int type;
    }

    private static Info getHonorInfo(Context context) {
        Info info = null;
        try {
            // If this SDK call throws, info is never created and the method returns null.
            com.hihonor.ads.identifier.AdvertisingIdClient.Info honorAdInfo =
                    AdvertisingIdClient.getAdvertisingIdInfo(context);
            info = new Info();
            // Info is already built here, so an exception on these reads still returns an Info
            // object with only some fields set.
            info.id = honorAdInfo.id;
            info.isLimit = honorAdInfo.isLimit;
            info.type = 1;
        } catch (Exception e) {
            StringBuilder m = new StringBuilder("getAdid error :");
            m.append(e.getMessage());
            Log.e("HonorOAIDService", m.toString());
        }
        return info;
    }

    private static Info getHuaweiInfo(Context context) {
        Info info = null;
        try {
            com.huawei.hms.ads.identifier.AdvertisingIdClient.Info hwAdInfo =
                    com.huawei.hms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context);
            info = new Info();
            info.id = hwAdInfo.getId();
            info.isLimit = hwAdInfo.isLimitAdTrackingEnabled();
            info.type = 2;
        } catch (Exception e) {
            StringBuilder m = new StringBuilder("getAdid error :");
            m.append(e.getMessage());
            Log.e("HwAdidService", m.toString());
        }
        return info;
    }

    // 1 selects the Honor identifier service, 2 the Huawei one; anything else yields null.
    public static Info getHnAdInfo(Context context, int hwOrHonor) {
        // Rejecting null here keeps getApplicationContext from being called on a null reference.
        if (context == null) {
            Log.e("HnAdvertisingIdClient", "getAdInfo error params is invalidate");
            return null;
        }

        switch (hwOrHonor) {
            case 1:
                // Both services get the application context rather than the one passed in.
                return getHonorInfo(context.getApplicationContext());
            case 2:
                return getHuaweiInfo(context.getApplicationContext());
        }
        return null;
    }

    public static Info getAdInfo(Context context) {
        return getHnAdInfo(context, 0);
    }
}
