package com.hihonor.adsdk.base.api;

import androidx.annotation.Keep;

import com.hihonor.adsdk.base.callback.BaseListener;
import com.hihonor.mms.ads.ipc.bean.AdSlot;

/**
 * The ad load interface.
 **/
@Keep
public interface IAdLoad<LISTENER extends BaseListener> {
    /**
     * Load ad.
     */
    void loadAd();

    /**
     * Sets ad load listener.
     *
     * @param listener the listener
     */
    void setAdLoadListener(LISTENER listener);

    /**
     * Sets ad slot.
     *
     * @param baseAdSlot baseAdSlot
     */
    void setAdSlot(AdSlot baseAdSlot);
}
