/*
 * Binds to the ads core service in the ads package through an explicit intent that names the
 * component, action and package, and passes the caller's identity as extras. Binding goes through
 * RouterJumpUtils.bindServiceSafely with the given connection, and any Throwable is logged and
 * turned into false.
 */
package com.hihonor.adsdk.base.init.pps.strategy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.hihonor.adsdk.base.router.PackageUtils;
import com.hihonor.adsdk.base.router.RouterJumpUtils;
import com.hihonor.adsdk.common.log.AdLog;

import unnamed.LogHelper;

public class PpsServiceInitializer {
    private static final String DEMO_PACKAGE_NAME = "com.hihonor.adsdk.lite.union.demo";
    private static final String LOG_TAG = "PPSInit";
    private static final String PPS_ACTION = "com.hihonor.mms.ads.ppskit.PPSCoreService";
    private static final String PPS_PACKAGE = "com.hihonor.mms.ads";
    private static final String PPS_SERVICE_CLASS = "com.hihonor.mms.ads.ppskit.PPSCoreService";
    
    public static boolean initPPSService(Context context, PpsServiceConnection ppsServiceConnection) {
        AdLog.info(LOG_TAG, "initPPSService");
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.hihonor.mms.ads", "com.hihonor.mms.ads.ppskit.PPSCoreService"));
            intent.setAction("com.hihonor.mms.ads.ppskit.PPSCoreService");
            intent.setPackage("com.hihonor.mms.ads");
            putInitExtras(context, intent);
            return RouterJumpUtils.bindServiceSafely(context, intent, ppsServiceConnection, 1);
        } catch (Throwable th) {
            AdLog.error(LOG_TAG, LogHelper.appendThrowable(th, LogHelper.newBuilder("initPPSService error: ")));
            return false;
        }
    }

    private static void putInitExtras(Context context, Intent intent) {
        // Extras sent with the bind are SDK type 1, this app's package name, and the current
        // process id as a string.
        intent.putExtra("ad_sdk_type", 1);
        intent.putExtra("key_pkg", PackageUtils.getPackageName(context));
        intent.putExtra("key_pid", String.valueOf(android.os.Process.myPid()));
    }
}
