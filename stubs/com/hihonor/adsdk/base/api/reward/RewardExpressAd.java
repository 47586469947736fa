// Stand-in for the Honor ad SDK's rewarded video ad type: shown over an activity, reporting its states.
package com.hihonor.adsdk.base.api.reward;

import android.app.Activity;

import com.hihonor.adsdk.base.api.BaseExpressAd;
import com.hihonor.mms.ads.ipc.bean.RewardItem;

public interface RewardExpressAd extends BaseExpressAd {
    void show(Activity activity, RewardAdStatusListener listener);

    interface RewardAdStatusListener {
        void onRewardAdOpened();

        void onRewardAdClosed(boolean isEnd);

        void onVideoError(int errorCode);

        void onRewarded(RewardItem rewardItem);
    }
}
