// Stand-in for the ads kit's record of one filtered-out ad (not here): why and which ad.
package com.hihonor.mms.ads.ppskit.base.callback.filter;

public class FilterAd {
    private final int errorCode;
    private final String adId;
    private final String appPackage;
    private final int promotionPurpose;

    public FilterAd(int errorCode, String adId, String appPackage, int promotionPurpose) {
        this.errorCode = errorCode;
        this.adId = adId;
        this.appPackage = appPackage;
        this.promotionPurpose = promotionPurpose;
    }
}
