/*
 * Builds TrackEvent objects for codeless tracking and hands each one to EventTrackingUtil.save.
 * The static reportRequest turns a network-request record into an event whose ID and name are both
 * the record's event ID. The instance methods build click and lifecycle events, letting an
 * Activity that implements ReportEventTracking supply the ID, name and custom data. Missing values
 * fall back to the view path or the Activity class name. Every event's data carries a
 * codelessTrackingStyle entry naming its kind.
 */
package com.hihonor.hm.tracking.kit.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.hihonor.hm.tracker.TrackEvent;
import com.hihonor.hm.tracking.kit.info.HttpReportInfo;
import com.hihonor.hm.tracking.kit.interfaces.ReportEventTracking;

import java.util.HashMap;
import java.util.Map;

/**
 * 无埋点事件辅助工具类
 *
 */
public class CodelessTrackingUtil {
    /**
     * This is an instance field, so only the instance methods use it; the static reportRequest
     * does not log.
     */
    private final String tag = CodelessTrackingUtil.class.getSimpleName();

    /**
     * Saves a tracking event describing a network request.
     *
     * @param parameters Network request monitoring parameters
     **/
    public static void reportRequest(HttpReportInfo parameters) {
        if (parameters == null) {
            return;
        }

        String eventId = parameters.getEventId();
        // Start and end times are always recorded, while the optional fields below are added only
        // when set.
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("startReqTime", parameters.getStartReqTime());
        dataMap.put("endReqTime", parameters.getEndReqTime());
        if (!TextUtils.isEmpty(parameters.getServerUrl())) {
            dataMap.put("serverUrl", parameters.getServerUrl());
        }
        if (!TextUtils.isEmpty(parameters.getException())) {
            dataMap.put("exception", parameters.getException());
        }
        if (!TextUtils.isEmpty(parameters.getRetryMode())) {
            dataMap.put("retryMode", parameters.getRetryMode());
        }
        // A retry delay of 0, a retry count of -1 and a status code of -1 are treated as unset and
        // left out of the map.
        if (parameters.getRetryDelayTime() != 0) {
            dataMap.put("retryDelayTime", parameters.getRetryDelayTime());
        }
        if (parameters.getRetryTimes() != -1) {
            dataMap.put("retryTimes", parameters.getRetryTimes());
        }
        if (parameters.getStatusCode() != -1) {
            dataMap.put("statusCode", parameters.getStatusCode());
        }
        // For requests, the style entry holds the event ID rather than a fixed label like
        // "trackingClick".
        dataMap.put("codelessTrackingStyle", eventId);

        TrackEvent trackEvent = new TrackEvent(eventId, eventId, dataMap);
        EventTrackingUtil.save(trackEvent);
    }

    /**
     * 发送Click事件
     *
     * @param view View的点击事件
     */
    public void sendTrackClick(View view) {
        String eventId = null;
        String eventName = null;
        Map<String, Object> customData = null;

        // The path is computed even when the Activity later supplies its own ID. The view's
        // context must lead to an Activity, because getViewPath uses that Activity's class name.
        String viewPath = ViewPathUtil.getViewPath(view);

        Activity activity = ViewPathUtil.getActivity(view);
        TrackEvent trackEvent = null;
        // 这里尝试获取自定义事件参数
        if (activity instanceof ReportEventTracking) {
            trackEvent = ((ReportEventTracking) activity).getTrackEvent();
        }
        if (trackEvent != null) {
            eventId = trackEvent.getEventId();
            eventName = trackEvent.getEventName();
            customData = trackEvent.getCustomData();
        }
        // Fallbacks apply in order: a missing ID becomes the view path, and a missing name becomes
        // the ID. For example, both can end up as "MainActivity:LinearLayout/Button[0]".
        if (TextUtils.isEmpty(eventId)) {
            eventId = viewPath;
        }
        if (TextUtils.isEmpty(eventName)) {
            eventName = eventId;
        }
        if (customData == null) {
            customData = new HashMap<>(16);
        }
        TrackLogger.d(tag, "eventId:" + eventId + ",eventName:" + eventName);
        // This overwrites any codelessTrackingStyle value already present in the custom data
        // supplied by the Activity.
        customData.put("codelessTrackingStyle", "trackingClick");
        trackEvent = new TrackEvent(eventId, eventName, customData);
        EventTrackingUtil.save(trackEvent);
    }

    /**
     * activity生命周期埋点
     *
     * @param activity   实现ReportEventTracking接口的Activity
     * @param pageStatus 生命周期状态
     */
    public void sendTrackLifecycle(Activity activity, String pageStatus) {
        // Delegates with a lifecycleTime of -1, which is stored in the event unchanged.
        sendTrackLifecycle(activity, -1, pageStatus);
    }

    /**
     * activity生命周期埋点
     *
     * @param activity      实现ReportEventTracking接口的Activity
     * @param lifecycleTime 生命周期存续时间
     * @param pageStatus    生命周期状态
     */
    public void sendTrackLifecycle(Activity activity, long lifecycleTime, String pageStatus) {
        String eventId = null;
        String eventName = null;
        Map<String, Object> customData = null;

        TrackEvent trackEvent = null;
        // 这里尝试获取自定义事件参数
        if (activity instanceof ReportEventTracking) {
            trackEvent = ((ReportEventTracking) activity).getTrackEvent();
        }
        if (trackEvent != null) {
            eventId = trackEvent.getEventId();
            eventName = trackEvent.getEventName();
            customData = trackEvent.getCustomData();
        }
        if (TextUtils.isEmpty(eventId)) {
            // Without a custom ID, the Activity's simple class name is used. The activity must be
            // non-null because getClass is called on it here.
            eventId = activity.getClass().getSimpleName();
        }
        if (TextUtils.isEmpty(eventName)) {
            eventName = eventId;
        }
        if (customData == null) {
            customData = new HashMap<>(16);
        }
        // These three keys are always written, even when lifecycleTime is -1 or pageStatus is
        // null, and they replace same-named keys in the supplied data.
        customData.put("codelessTrackingStyle", "trackingLifecycle");
        customData.put("lifecycleTime", lifecycleTime);
        customData.put("pageStatus", pageStatus);

        trackEvent = new TrackEvent(eventId, eventName, customData);
        EventTrackingUtil.save(trackEvent);
        TrackLogger.d(tag, "activityName:" + activity.getClass()
                .getSimpleName() + ",lifecycleTime:" + lifecycleTime + ",pageStatus:" + pageStatus);
    }
}
