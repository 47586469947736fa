/*
 * Copies an ad slot into a wrapper tagged with a box display style and installs it on a loader, so
 * box loaders request ads with their layout type attached.
 */
package com.hihonor.adsdk.box;

import androidx.annotation.Nullable;

import com.hihonor.adsdk.base.api.BaseAdLoader;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.bean.AdSlot;
import com.hihonor.mms.ads.ipc.bean.AdSlotWrap;

public class BoxAdLoadUtils {
    private static final String TAG = "BoxAdLoadUtils";

    private BoxAdLoadUtils() {
    }

    /**
     * 设置盒子广告的样式
     */
    public static void setAdSlotWithStyle(BaseAdLoader adLoad, @Nullable AdSlot adSlot, int showAdType) {
        if (adLoad == null){
            AdLog.warn(TAG, "setAdSlotWithStyle, adLoad is null");
            return;
        }
        // A null slot still clears any slot the loader held, while a null loader ends the call
        // with nothing changed.
        if (adSlot == null){
            AdLog.warn(TAG, "setAdSlotWithStyle, adSlot is null");
            adLoad.setAdSlot(null);
            return;
        }
        AdSlotWrap adSlotWrap = new AdSlotWrap(adSlot.getBuilder());
        adSlotWrap.setBoxStyle(showAdType);
        adLoad.setAdSlot(adSlotWrap);
    }
}
