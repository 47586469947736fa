// Stand-in for the Honor ad SDK's banner ad type.
package com.hihonor.adsdk.base.api.banner;

import com.hihonor.adsdk.base.api.BaseExpressAd;

public interface BannerExpressAd extends BaseExpressAd {
}
