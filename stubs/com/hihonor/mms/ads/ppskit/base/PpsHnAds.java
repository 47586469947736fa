// Stand-in for the ads kit's entry object (not here): here the kit runs in the host
// app's process (the ad SDK's local path), so its context is the one the ad SDK was initialised with; it
// keeps the image loader the media hands the kit.
package com.hihonor.mms.ads.ppskit.base;

import android.content.Context;

import com.hihonor.adsdk.base.HnAds;

public final class PpsHnAds {
    private static final PpsHnAds INSTANCE = new PpsHnAds();

    private PpsHnAds() {
    }

    public static PpsHnAds get() {
        return INSTANCE;
    }

    private volatile Object adImageLoad;

    public void setAdImageLoad(Object adImageLoad) {
        this.adImageLoad = adImageLoad;
    }

    public Context getContext() {
        return HnAds.get().getContext();
    }
}
