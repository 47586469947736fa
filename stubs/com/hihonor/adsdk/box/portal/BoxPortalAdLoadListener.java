// Stand-in for the Honor ad SDK's portal box load listener.
package com.hihonor.adsdk.box.portal;

import com.hihonor.adsdk.base.callback.BaseListener;
import com.hihonor.adsdk.box.base.BoxExpressAd;

import java.util.List;

public interface BoxPortalAdLoadListener extends BaseListener {
    void onAdLoaded(List<BoxExpressAd> ads);
}
