// Stand-in for the ads kit's environment set-up (not here): the kit runs in this app's
// process here, so it keeps the application context it is given and the media's permission to list
// installed packages.
package com.hihonor.mms.ads.ppskit.init;

import android.content.Context;

import com.hihonor.adsdk.common.log.AdLog;

public final class PPSCoreServiceInit {
    private static volatile Context context;
    private static volatile boolean canGetAllPackages;

    private PPSCoreServiceInit() {
    }

    public static void initEnv(Context ctx) {
        if (ctx != null && context == null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            AdLog.info("PPSCoreServiceInit", "ads kit environment for " + context.getPackageName());
        }
    }

    public static void setIsCanGetAllPackages(boolean canGet) {
        canGetAllPackages = canGet;
    }
}
