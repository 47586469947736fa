// Stand-in for the Honor ad SDK's event bean factory.
package com.hihonor.adsdk.base.report.event.bean;

import com.hihonor.adsdk.base.api.BaseAd;

public final class BaseEventBeanFactory {
    private BaseEventBeanFactory() {
    }

    public static BaseEventBean create(BaseAd ad) {
        return ad == null ? null : new BaseEventBean(ad.getAdUnitId(), ad.getRequestId(), ad.getAdId());
    }
}
