// Stand-in for the Honor ad SDK's event bean helper (older name of the factory).
package com.hihonor.adsdk.base.report.event.builder;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.report.event.bean.BaseEventBean;
import com.hihonor.adsdk.base.report.event.bean.BaseEventBeanFactory;

public final class EventBeanHelper {
    private EventBeanHelper() {
    }

    public static BaseEventBean createBaseEventBean(BaseAd ad) {
        return BaseEventBeanFactory.create(ad);
    }
}
