/*
 * Wraps the HiAnalytics instance registered for one service tag, reusing an existing one or
 * creating it with the given collect URL and app id. Events go either to the buffered channel
 * through onEvent or out at once through onEventNow, and submitNow flushes the buffer. Custom data
 * is always flattened to strings first. Every reporting method does nothing when no instance could
 * be obtained.
 */
package com.hihonor.hm.common.report;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.hianalytics.process.HiAnalyticsConfig;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.process.HiAnalyticsManager;
import com.hihonor.hm.common.log.CommonLogger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports events through the HiAnalytics instance bound to a service tag.
 */
public class TrackReporter {
    private final static String TAG = "TrackReporter";
    private final static String APP_ID = "com.hihonor.hm";
    private final HiAnalyticsInstance analyticsInstance;
    private static final int DEFAULT_REPORT_TYPE = 0;
    private final String serviceTag;

    public TrackReporter(Context ctx, String serviceTag, String collectUrl) {
        this.serviceTag = serviceTag;
        // When an instance for the tag already exists, collectUrl is ignored and the app id is not
        // set again.
        HiAnalyticsInstance hiAnalytics = HiAnalyticsManager.getInstanceByTag(serviceTag);
        if (hiAnalytics == null) {
            final HiAnalyticsConfig config = new HiAnalyticsConfig.Builder()
                    .setCollectURL(collectUrl)
                    .build();

            hiAnalytics = new HiAnalyticsInstance.Builder(ctx)
                            .setOperConf(config).create(serviceTag);
            if (hiAnalytics != null) {
                hiAnalytics.setAppid(APP_ID);
            }
        }

        this.analyticsInstance = hiAnalytics;
    }

    /**
     * String.valueOf turns each value into text, so 7 becomes "7" and a null value becomes "null".
     * A null map yields an empty map.
     */
    @NonNull
    private LinkedHashMap<String, String> toStringMap(Map<String, ?> map) {
        final LinkedHashMap<String, String> resultMap = new LinkedHashMap<>();
        if (map == null) {
            return resultMap;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            resultMap.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return resultMap;
    }

    /**
     * Called when report address,If it needs to be changed
     * @param newCollectUrl New report address
     */
    public void updateCollectUrl(String newCollectUrl) {
        // Exceptions from building the config or refreshing are caught, logged with the URL and
        // printed, so they do not reach callers.
        try {
            final HiAnalyticsConfig config = new HiAnalyticsConfig.Builder()
                    .setCollectURL(newCollectUrl)
                    .build();
            if (analyticsInstance != null) {
                CommonLogger.d(TAG, "updateCollectUrl:" + " service_tag=" + serviceTag
                        + ", newUrl=" + newCollectUrl);
                analyticsInstance.refresh(DEFAULT_REPORT_TYPE, config);
            }
        } catch (Exception e) {
            CommonLogger.d(TAG, "updateCollectUrl exception, newUrl=" + newCollectUrl);
            e.printStackTrace();
        }
    }

    /**
     * Reports the event through the buffered channel
     * @param reportEvent Event information being reported
     */
    public void onEvent(@NonNull IReportEvent reportEvent) {
        if (analyticsInstance != null) {
            // The report type is always 0, and the event name is not sent.
            analyticsInstance.onEvent(DEFAULT_REPORT_TYPE, reportEvent.getEventId(), toStringMap(reportEvent.getCustomData()));
        }
    }

    /**
     * Event information is reported immediately
     *
     * @param reportEvent Event information being reported
     */
    public void onEventNow(@NonNull IReportEvent reportEvent) {
        if (analyticsInstance != null) {
            analyticsInstance.onStreamEvent(DEFAULT_REPORT_TYPE, reportEvent.getEventId(),
                    toStringMap(reportEvent.getCustomData()));
        }
    }

    /**
     * Force all data in the buffer to be reported
     */
    public void submitNow() {
        if (analyticsInstance != null) {
            // Flushes the events buffered through onEvent for report type 0.
            analyticsInstance.onReport(DEFAULT_REPORT_TYPE);
        }
    }
}
