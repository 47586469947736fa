// Stand-in for the Honor ad SDK's picture-text (native) load listener.
package com.hihonor.adsdk.base.api.feed;

import com.hihonor.adsdk.base.callback.BaseListener;

import java.util.List;

public interface PictureTextAdLoadListener extends BaseListener {
    void onAdLoaded(List<PictureTextExpressAd> ads);
}
