// Stand-in for the Honor ad SDK's interstitial load listener.
package com.hihonor.adsdk.base.api.interstitial;

import com.hihonor.adsdk.base.callback.BaseListener;

public interface InterstitialAdLoadListener extends BaseListener {
    void onAdLoaded(InterstitialExpressAd ad);
}
