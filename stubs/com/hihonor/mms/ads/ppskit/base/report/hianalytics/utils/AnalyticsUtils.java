// Stand-in for the ads kit's analytics helper (not here): the public parameters of an event.
package com.hihonor.mms.ads.ppskit.base.report.hianalytics.utils;

import com.hihonor.mms.ads.ppskit.BuildConfig;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean.AdBaseEventBean;

public final class AnalyticsUtils {
    private AnalyticsUtils() {
    }

    public static AdBaseEventBean createPublicParams() {
        return new AdBaseEventBean()
                .put("pps_sdk_version_code", BuildConfig.PPSKIT_SDK_VERSION_CODE)
                .put("pps_sdk_version_name", BuildConfig.PPSKIT_SDK_VERSION)
                .put("event_time", String.valueOf(System.currentTimeMillis()));
    }

    public static AdBaseEventBean getBaseEventBean() {
        return createPublicParams();
    }
}
