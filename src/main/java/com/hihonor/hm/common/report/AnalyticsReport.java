/*
 * Deprecated facade that keeps one process-wide instance wrapping the TrackReporter that
 * TrackReporterProvider returns for the fixed tag "default_config_tag". Buffered events and forced
 * flushes are delegated with exceptions caught and logged, while the stream methods send at once
 * and let exceptions propagate. The reportType arguments are ignored throughout.
 */
package com.hihonor.hm.common.report;

import android.content.Context;

import com.hihonor.hm.common.log.CommonLogger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 对HiAnalyticsReport的外观封装.
 * @deprecated 不建议使用
 */
@Deprecated
public class AnalyticsReport {

    /**
     * An instance field, but constant. The constructor uses it as the service tag, so this facade
     * shares its TrackReporter with any other caller that obtains the same tag.
     */
    public final String DEFAULT_SERVICE_TAG = "default_config_tag";
    private static final String TAG = "AnalyticsReport";
    private final TrackReporter reporter;
    private static AnalyticsReport instance = null;

    private AnalyticsReport(Context ctx) {
        reporter = TrackReporterProvider.obtain(ctx, DEFAULT_SERVICE_TAG);
    }

    /**
     * Lazy creation without locking. The Context from the first call is used, and contexts passed
     * later are ignored.
     */
    public static AnalyticsReport getInstance(Context ctx) {
        if (instance == null) {
            instance = new AnalyticsReport(ctx);
        }
        return instance;
    }

    /**
     * 上报事件
     * @param event IReportEvent事件
     */
    public void onEvent(IReportEvent event) {
        try {
            reporter.onEvent(event);
        } catch (Exception e) {
            CommonLogger.e(TAG, "onEvent: " + e.getMessage());
        }
    }

    /**
     * 立即上报缓存中的全部数据
     * @param reportType 上报类型（未使用）
     */
    public void onReport(int reportType) {
        try {
            reporter.submitNow();
        } catch (Exception e) {
            CommonLogger.e(TAG, "onReport: " + e.getMessage());
        }
    }

    /**
     * 立即上报事件
     * @param reportType 上报类型（未使用）
     * @param eventId 事件ID
     * @param customData 上报数据
     */
    public void onStreamEvent(int reportType, String eventId, Map<String, Object> customData) {
        // eventName is set to "" here, but TrackReporter sends only the eventId and the custom
        // data.
        reporter.onEventNow(new ReportEvent(eventId, "", customData));
    }

    /**
     * 立即上报事件
     * @param reportType 上报类型（未使用）
     * @param eventId 事件ID
     * @param map 上报数据
     */
    public void onStreamEvent(int reportType, String eventId, LinkedHashMap<String, String> map) {
        // The caller's LinkedHashMap is copied into a HashMap, so keys reach the reporter in
        // HashMap iteration order rather than the caller's insertion order.
        reporter.onEventNow(new ReportEvent(eventId, "", new HashMap<>(map)));
    }

    /**
     * 更新collect url
     * @param collectUrl 新的collect url
     */
    public void updateCollectUrl(String collectUrl) {
        // Changes the URL for every reporter cached by TrackReporterProvider, not only this
        // facade's, and for reporters created later.
        TrackReporterProvider.updateCollectUrl(collectUrl);
    }
}
