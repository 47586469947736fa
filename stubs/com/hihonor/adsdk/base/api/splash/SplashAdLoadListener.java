// Stand-in for the Honor ad SDK's splash load listener.
package com.hihonor.adsdk.base.api.splash;

import com.hihonor.adsdk.base.callback.BaseListener;

public interface SplashAdLoadListener extends BaseListener {
    void onLoadSuccess(SplashExpressAd ad);
}
