package com.hihonor.ads.banner.api;

import androidx.annotation.Keep;

import com.hihonor.adsdk.base.api.BaseExpressAd;

/**
 * banner模板ad对象
 */
@Keep
public interface BannerExpressAd extends BaseExpressAd {
}
