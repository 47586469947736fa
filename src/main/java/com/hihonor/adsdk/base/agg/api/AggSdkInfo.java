/*
 * Builds an SDK info string from a version source. The string holds that source's version only
 * while the ad SDK switch reports enabled.
 */
package com.hihonor.adsdk.base.agg.api;

import com.hihonor.adsdk.base.feature.AdSdkSwitch;

public class AggSdkInfo {

    public static class DefaultSdkVersionSource implements SdkVersionSource {
        @Override
        public boolean isEnabled() {
            return AdSdkSwitch.isEnabled();
        }

        @Override
        public String getVersion() {
            return "2";
        }
    }

    public interface SdkVersionSource {
        String getVersion();

        boolean isEnabled();
    }

    /**
     * Returns "2" when AdSdkSwitch is enabled. Otherwise nothing is appended and the builder's
     * contents come back unchanged.
     */
    public static String getSdkInfo() {
        StringBuilder sb = new StringBuilder();
        DefaultSdkVersionSource defaultSdkVersionSource = new DefaultSdkVersionSource();
        if (defaultSdkVersionSource.isEnabled()) {
            sb.append(defaultSdkVersionSource.getVersion());
        }
        AdSdkSwitch.getInstance();
        return sb.toString();
    }
}
