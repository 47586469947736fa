// Stand-in for the Honor ad SDK's rewarded video load listener.
package com.hihonor.adsdk.base.api.reward;

import com.hihonor.adsdk.base.callback.BaseListener;

public interface RewardAdLoadListener extends BaseListener {
    void onLoadSuccess(RewardExpressAd ad);
}
