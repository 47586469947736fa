// Stand-in for the Honor ad SDK's box ad type.
package com.hihonor.adsdk.box.base;

import com.hihonor.adsdk.base.api.BaseExpressAd;

public interface BoxExpressAd extends BaseExpressAd {
}
