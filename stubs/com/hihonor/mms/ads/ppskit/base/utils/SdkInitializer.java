// Stand-in for the ads kit's SDK initializer (not here), run when its service is created: the
// kit's own engine is not here (the local ad source answers its commands), so there is nothing to start.
package com.hihonor.mms.ads.ppskit.base.utils;

import com.hihonor.adsdk.common.log.AdLog;

public final class SdkInitializer {
    private SdkInitializer() {
    }

    public static void initialize() {
        AdLog.info("SdkInitializer", "ads kit commands are answered by the local ad source");
    }
}
