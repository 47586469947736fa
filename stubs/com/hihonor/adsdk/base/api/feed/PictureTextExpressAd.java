// Stand-in for the Honor ad SDK's picture-text (native) ad type.
package com.hihonor.adsdk.base.api.feed;

import com.hihonor.adsdk.base.api.BaseExpressAd;

public interface PictureTextExpressAd extends BaseExpressAd {
}
