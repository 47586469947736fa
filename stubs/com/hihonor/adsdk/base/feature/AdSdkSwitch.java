// Stand-in for the Honor ad SDK's feature switches: refreshed from the stored init answer.
package com.hihonor.adsdk.base.feature;

import com.hihonor.adsdk.base.init.AdUnitStore;
import com.hihonor.adsdk.base.net.resp.InitResp;

public final class AdSdkSwitch {
    private static final AdSdkSwitch INSTANCE = new AdSdkSwitch();
    private static volatile boolean mediaEnabled = true;

    private AdSdkSwitch() {
    }

    public static AdSdkSwitch getInstance() {
        return INSTANCE;
    }

    public static boolean isEnabled() {
        return mediaEnabled;
    }

    public static void refresh() {
        InitResp resp = AdUnitStore.getCachedResp();
        mediaEnabled = resp == null || resp.media == null || resp.media.enable;
    }
}
