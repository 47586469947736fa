// Stand-in for the ad SDK's activity monitor, as the load transaction reads it: the visit source is the
// package that started the media's top activity (its referrer, when the platform knows it), the SDK visit
// source the package the media named through the ad manager (HnAds.getAdManager().startSource).
package com.hihonor.adsdk.base.router;

import android.app.Activity;
import android.net.Uri;

import com.hihonor.adsdk.base.ActivityTracker;
import com.hihonor.adsdk.base.HnAds;

public final class ActivityMonitor {
    private static final ActivityMonitor INSTANCE = new ActivityMonitor();

    private ActivityMonitor() {
    }

    public static ActivityMonitor getInstance() {
        return INSTANCE;
    }

    public String getVisitSource() {
        Activity top = ActivityTracker.getInstance().getTopActivity();
        Uri referrer = top == null ? null : top.getReferrer();
        return referrer == null ? null : referrer.getHost();
    }

    public String getSdkVisitSrc() {
        return HnAds.get().getAdManager().getVisitSource();
    }
}
