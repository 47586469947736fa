/*
 * Declares the abstract base for a third-party aggregation ad adapter. Callers fill its load
 * parameters, result listener, third-party unit info and ad type through the setters, and
 * subclasses supply the fetch and report their SDK version.
 */
package com.hihonor.adsdk.base.agg.api;

import androidx.annotation.Keep;

import com.hihonor.adsdk.base.net.resp.AdUnitInfo;

@Keep
public abstract class AggAdAdapter {
    /**
     * Key name under which a third-party platform app id is looked up.
     */
    public static final String APP_ID_KEY = "thirdPlatformAppId";

    public AggAdLoadParam aggAdLoadParam;
    public AggAdResultListener aggAdResultListener;
    private int adType;
    public AdUnitInfo.ThirdAdUnitInfo thirdAdUnitInfo;

    /**
     * Subclasses start a fetch from the given request and can read the fields set earlier.
     */
    public abstract void fetchAdOnly(AggAdRequestParam aggAdRequestParam);

    public abstract String getSdkVersion();

    public int getAdType() {
        return this.adType;
    }

    public AdUnitInfo.ThirdAdUnitInfo getThirdAdUnitInfo() {
        return this.thirdAdUnitInfo;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAggAdListener(AggAdResultListener listener) {
        this.aggAdResultListener = listener;
    }

    public void setAggAdUnitInfo(AdUnitInfo.ThirdAdUnitInfo unitInfo) {
        this.thirdAdUnitInfo = unitInfo;
    }

    public void setAggParam(AggAdLoadParam loadParam) {
        this.aggAdLoadParam = loadParam;
    }
}
