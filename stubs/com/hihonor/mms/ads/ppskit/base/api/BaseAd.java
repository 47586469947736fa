// Stand-in for the ads kit's ad type (not here): the kit's ad is the ad SDK's ad
// (com.hihonor.adsdk.base.api.BaseAd, its stand-in), with the same facts.
package com.hihonor.mms.ads.ppskit.base.api;

public interface BaseAd extends com.hihonor.adsdk.base.api.BaseAd {
}
