// Stand-in for the Honor ad SDK's rewarded video ad (the ads kit plays the video in the real SDK): show
// opens the ad at once (onRewardAdOpened, onAdImpression), and when the video has played (one second)
// grants the slot's reward (onRewarded) and closes it as watched to the end (onRewardAdClosed(true),
// onAdClosed). Without an activity the video cannot play: onVideoError(-1).
package com.hihonor.adsdk.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.adsdk.base.api.BaseExpressAdImpl;
import com.hihonor.adsdk.base.api.reward.RewardExpressAd;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.base.exposure.AdExposureChecker;
import com.hihonor.adsdk.base.widget.base.BaseAdView;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ipc.bean.RewardItem;

public class RewardExpressAdImpl extends BaseExpressAdImpl implements RewardExpressAd {
    static final long VIDEO_MILLIS = 1000L;
    private final double rewardAmount;
    private final String rewardName;
    private final Handler main = new Handler(Looper.getMainLooper());

    public RewardExpressAdImpl(BaseAdView adView, BaseAdInfo info, double rewardAmount, String rewardName) {
        super(adView, info);
        this.rewardAmount = rewardAmount;
        this.rewardName = rewardName;
    }

    @Override
    public void show(Activity activity, RewardAdStatusListener listener) {
        if (activity == null) {
            main.post(() -> {
                if (listener != null) {
                    listener.onVideoError(-1);
                }
            });
            return;
        }
        main.post(() -> {
            if (listener != null) {
                listener.onRewardAdOpened();
            }
            AdListener adListener = getAdListener();
            if (AdExposureChecker.markExposure(this) && adListener != null) {
                adListener.onAdImpression();
            }
        });
        main.postDelayed(() -> {
            if (listener != null) {
                listener.onRewarded(new RewardItem(rewardName, rewardAmount));
                listener.onRewardAdClosed(true);
            }
            AdListener adListener = getAdListener();
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }, VIDEO_MILLIS);
    }
}
