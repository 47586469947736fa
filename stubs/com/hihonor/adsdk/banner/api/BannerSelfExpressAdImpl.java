// Stand-in for the Honor ad SDK's self-rendered banner ad (shown in a BannerAdRootView): the local ad
// source's placeholder banner.
package com.hihonor.adsdk.banner.api;

import com.hihonor.adsdk.base.api.PlaceholderExpressAd;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

public class BannerSelfExpressAdImpl extends PlaceholderExpressAd {
    public BannerSelfExpressAdImpl(BaseAdInfo info) {
        super(info);
    }
}
