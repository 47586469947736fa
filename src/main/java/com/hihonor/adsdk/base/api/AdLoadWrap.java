/*
 * Wraps a default loader and decides at each load whether a proxy loader built by the factory
 * takes its place. The listener and slot are only stored when set, then forwarded to whichever
 * loader is chosen, so both must be set before loadAd to take effect.
 */
package com.hihonor.adsdk.base.api;

import androidx.annotation.Keep;

import com.hihonor.adsdk.base.callback.BaseListener;
import com.hihonor.adsdk.base.init.AdUnitStore;
import com.hihonor.adsdk.base.net.resp.AdUnitInfo;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.bean.AdSlot;

@Keep
public class AdLoadWrap<LISTENER extends BaseListener> implements IAdLoad<LISTENER> {
    private static final String TAG = "AdManager";
    private AdSlot mAdSlot;
    private IAdLoad<LISTENER> hnAdLoad;
    private LISTENER mListener;
    private IAdLoad<LISTENER> mLoader;
    private final BaseAdLoaderFactory<LISTENER> proxyAdLoadFactory;

    public AdLoadWrap(IAdLoad<LISTENER> iAdLoad, BaseAdLoaderFactory<LISTENER> baseAdLoaderFactory) {
        this.proxyAdLoadFactory = baseAdLoaderFactory;
        this.hnAdLoad = iAdLoad;
    }

    @Override
    public void loadAd() {
        // Resets to the default loader on every call, so a proxy picked on an earlier load never
        // carries over.
        this.mLoader = this.hnAdLoad;
        if (this.mAdSlot != null) {
            AdUnitInfo info = AdUnitStore.getAdUnitInfo(this.mAdSlot.getSlotId());
            // The proxy is used only when all three conditions hold. The slot's unit info must be
            // found in AdUnitStore, the factory must support it for the slot's render type, and
            // the default loader must be a BaseAdLoader. If any test fails, the default loader is
            // used.
            if (info != null && this.proxyAdLoadFactory.supportsUnit(info, this.mAdSlot.getRenderType())) {
                IAdLoad<LISTENER> iAdLoad = this.hnAdLoad;
                if (iAdLoad instanceof BaseAdLoader) {
                    this.mLoader = this.proxyAdLoadFactory.createLoader(info, (BaseAdLoader) iAdLoad);
                }
            }
        }
        AdLog.log("AdManager", "handleLoadAd mLoader = " + this.mLoader);
        // The listener and slot are passed on at load time, not when they are set. With a null
        // slot, the default loader receives null.
        this.mLoader.setAdLoadListener(this.mListener);
        this.mLoader.setAdSlot(this.mAdSlot);
        this.mLoader.loadAd();
    }

    @Override
    public void setAdLoadListener(LISTENER listener) {
        this.mListener = listener;
    }

    @Override
    public void setAdSlot(AdSlot adSlot) {
        this.mAdSlot = adSlot;
    }
}
