// Stand-in for the Honor ad SDK's event bean: the ad facts an event report carries.
package com.hihonor.adsdk.base.report.event.bean;

public class BaseEventBean {
    public final String adUnitId;
    public final String requestId;
    public final String adId;

    public BaseEventBean(String adUnitId, String requestId, String adId) {
        this.adUnitId = adUnitId;
        this.requestId = requestId;
        this.adId = adId;
    }
}
