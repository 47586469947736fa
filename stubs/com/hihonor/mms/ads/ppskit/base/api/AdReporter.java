// Stand-in for the ads kit's reporter to the media app (not here; no media app is
// bound here): rewards and detail-page finishes are written to the log.
package com.hihonor.mms.ads.ppskit.base.api;

import com.hihonor.adsdk.common.log.AdLog;

public final class AdReporter {
    private static final AdReporter INSTANCE = new AdReporter();

    private AdReporter() {
    }

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    public void onReward(int rewardAction, String packageName) {
        AdLog.i("AdReporter", "reward action " + rewardAction + " for " + packageName);
    }

    public void onDetailFinish() {
        AdLog.i("AdReporter", "detail page finished");
    }
}
