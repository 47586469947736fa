// Stand-in for the Honor ad SDK's load transaction builder. The first commit's file of this name comes
// from another SDK version (it lacks setMediaRequestId/setBiddingEnabled/setTimeoutMs) and drives the IPC
// transport to the ads kit app, which is not here; this one hands the request to the local ad source,
// which answers through the AdInfoCallback (ads, or a code and message).
package com.hihonor.adsdk.base.middleware.builder;

import com.hihonor.adsdk.base.middleware.LocalAdSource;
import com.hihonor.adsdk.base.middleware.callback.AdInfoCallback;
import com.hihonor.mms.ads.ipc.bean.AdSlotWrap;

public class AdLoadTransationBuilder {
    private final AdSlotWrap slot;
    private int adType;
    private String mediaRequestId;
    private boolean biddingEnabled;
    private boolean supportPreCache;
    private AdInfoCallback adLoadCallback;
    private long timeoutMs;

    public AdLoadTransationBuilder(AdSlotWrap slot) {
        this.slot = slot;
    }

    public AdLoadTransationBuilder setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    public AdLoadTransationBuilder setMediaRequestId(String mediaRequestId) {
        this.mediaRequestId = mediaRequestId;
        return this;
    }

    public AdLoadTransationBuilder setBiddingEnabled(boolean biddingEnabled) {
        this.biddingEnabled = biddingEnabled;
        return this;
    }

    public AdLoadTransationBuilder setSupportPreCache(boolean supportPreCache) {
        this.supportPreCache = supportPreCache;
        return this;
    }

    public AdLoadTransationBuilder setAdLoadCallback(AdInfoCallback callback) {
        this.adLoadCallback = callback;
        return this;
    }

    public AdLoadTransationBuilder setTimeoutMs(long timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public AdLoadTransation createTransation() {
        return new AdLoadTransation();
    }

    public class AdLoadTransation {
        public void execute() {
            LocalAdSource.get().load(slot, adType, mediaRequestId, adLoadCallback);
        }
    }
}
