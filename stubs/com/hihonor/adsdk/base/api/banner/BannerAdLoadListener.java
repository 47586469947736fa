// Stand-in for the Honor ad SDK's banner load listener.
package com.hihonor.adsdk.base.api.banner;

import com.hihonor.adsdk.base.callback.BaseListener;

public interface BannerAdLoadListener extends BaseListener {
    void onLoadSuccess(BannerExpressAd ad);
}
