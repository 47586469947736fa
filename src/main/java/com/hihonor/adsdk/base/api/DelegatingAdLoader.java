/*
 * Runs the shared load flow itself (filtering, timing, reporting and failures) but forwards ad
 * type, ad count, bidding, pre-cache and response handling to a wrapped loader.
 */
package com.hihonor.adsdk.base.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.base.callback.BaseListener;
import com.hihonor.mms.ads.ipc.bean.AdSlot;

// 这个类的含义负责包装具体的广告类型的类，方便统一处理
public class DelegatingAdLoader<LISTENER extends BaseListener> extends BaseAdLoader<LISTENER> {

    private final BaseAdLoader<LISTENER> wrappedLoader;

    public DelegatingAdLoader(BaseAdLoader<LISTENER> baseAdLoader) {
        wrappedLoader = baseAdLoader;
        // Field initializers have already given this instance its own random id, so copying it
        // makes both loaders report under one mediaRequestId.
        wrappedLoader.mediaRequestId = mediaRequestId;
    }

    @Override
    public void handleResponse(@NonNull BaseAdInfoResp baseAdInfoResp) {
        wrappedLoader.handleResponse(baseAdInfoResp);
    }

    @Override
    public int getAdType() {
        return wrappedLoader.getAdType();
    }

    @Override
    public int getAdCount() {
        return wrappedLoader.getAdCount();
    }

    @Override
    public boolean isBiddingEnabled() {
        return wrappedLoader.isBiddingEnabled();
    }

    @Override
    public boolean isSupportPreCache() {
        return wrappedLoader.isSupportPreCache();
    }

    /**
     * Both instances get the listener, so failure delivery from either one reaches the same
     * callback.
     */
    @Override
    public void setAdLoadListener(LISTENER listener) {
        wrappedLoader.setAdLoadListener(listener);
        super.setAdLoadListener(listener);
    }

    /**
     * The slot is set on both instances, so slot-based getters and reports agree whichever
     * instance reads them.
     */
    @Override
    public void setAdSlot(@Nullable AdSlot adSlot) {
        super.setAdSlot(adSlot);
        wrappedLoader.setAdSlot(adSlot);
    }
}
