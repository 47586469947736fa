/*
 * Reports H5 container analytics events through a TrackReporter that initTracking obtains once;
 * initTracking also caches the host package name and version name in static fields. onEvent stamps
 * every event's parameters with the app id and a fixed container version string. It then routes
 * the known failure ids to the reporter's onEventNow and the known success ids to its onEvent, and
 * drops any other id. Until initTracking has run, onEvent returns without reporting anything.
 */
package com.hihonor.hm.h5.container.report;

import android.content.Context;

import com.hihonor.hm.common.report.ReportEvent;
import com.hihonor.hm.common.report.TrackReporter;
import com.hihonor.hm.common.report.TrackReporterProvider;
import com.hihonor.hm.h5.container.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class H5Tracker {

    private static final String CONTAINER_NAME = "H5Container";

    private static final String TAG = "H5Tracker";

    // track id & name
    public static final String TRACK_ID_CALL_JS_SUCCESS = "885601011010";
    public static final String TRACK_NAME_CALL_JS_SUCCESS = "CALL_JS_SUCCESS";
    public static final String TRACK_ID_CALL_JS_FAIL = "885601011011";
    public static final String TRACK_NAME_CALL_JS_FAIL = "CALL_JSAPI_FAIL";
    public static final String TRACK_ID_PRELOAD_FAIL = "885601011014";
    public static final String TRACK_NAME_PRELOAD_FAIL = "PRELOAD_FAIL";

    public static final String TRACK_ID_LOAD_PAGE_SUCCESS = "885601011015";
    public static final String TRACK_NAME_LOAD_PAGE_SUCCESS = "LOAD_PAGE_SUCCESS";
    public static final String TRACK_ID_LOAD_PAGE_FAIL = "885601011016";
    public static final String TRACK_NAME_LOAD_PAGE_FAIL = "LOAD_PAGE_FAIL";

    /**
     * Public and static; initTracking sets it and onEvent sends it as the app_id value.
     */
    public static String packageName;
    public static String appVersion;

    private static TrackReporter reporter;

    /**
     * Must run before onEvent has any effect; calling it again replaces the reporter and both
     * cached values.
     */
    public static void initTracking(Context context) {
        reporter = TrackReporterProvider.obtain(context, CONTAINER_NAME);
        packageName = context.getPackageName();
        appVersion = AppUtils.getVersionName(context);
    }

    public static void onEvent(String eventId, String eventName, Map<String, Object> params) {
        // Only initTracking sets reporter, so events sent before it are dropped, not queued.
        if (reporter == null) {
            return;
        }
        // A caller's map is written to directly and gains the two keys below; a null map is
        // replaced by a fresh one.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("app_id", packageName);
        params.put("h5_container_version", "1.5.0.2");

        // eventId must not be null, because a switch on a null String throws NullPointerException.
        switch (eventId) {
            case TRACK_ID_PRELOAD_FAIL:
            case TRACK_ID_CALL_JS_FAIL:
            case TRACK_ID_LOAD_PAGE_FAIL:
                ReportEvent eventNow = new ReportEvent(eventId, params);
                reporter.onEventNow(eventNow);
                break;
            case TRACK_ID_CALL_JS_SUCCESS:
            case TRACK_ID_LOAD_PAGE_SUCCESS:
                ReportEvent event = new ReportEvent(eventId, params);
                reporter.onEvent(event);
                break;
            default:
                break;
        }
    }
}
