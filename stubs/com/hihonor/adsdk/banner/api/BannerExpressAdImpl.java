// Stand-in for the Honor ad SDK's template-rendered banner ad: the SDK draws it, here the local ad
// source's placeholder banner.
package com.hihonor.adsdk.banner.api;

import com.hihonor.adsdk.base.api.PlaceholderExpressAd;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

public class BannerExpressAdImpl extends PlaceholderExpressAd {
    public BannerExpressAdImpl(BaseAdInfo info) {
        super(info);
    }
}
