// Stand-in for the Honor ad SDK's interstitial ad type: shown full screen over an activity.
package com.hihonor.adsdk.base.api.interstitial;

import android.app.Activity;

import com.hihonor.adsdk.base.api.BaseExpressAd;

public interface InterstitialExpressAd extends BaseExpressAd {
    void show(Activity activity);
}
