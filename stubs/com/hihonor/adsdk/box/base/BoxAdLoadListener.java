// Stand-in for the Honor ad SDK's box load listener: a loaded box comes as a ready BoxAdView.
package com.hihonor.adsdk.box.base;

import com.hihonor.adsdk.base.callback.BaseListener;
import com.hihonor.adsdk.box.BoxAdView;

public interface BoxAdLoadListener extends BaseListener {
    void onAdLoaded(BoxAdView adView);
}
