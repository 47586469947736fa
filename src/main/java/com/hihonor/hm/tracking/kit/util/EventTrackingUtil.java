/*
 * Static entry point that stores events and triggers reporting. initTracking sets the shared
 * storage and strategy. setTrackingSwitch must turn collection on; until then, save logs and drops
 * every event. Each successful save immediately runs the strategy's report, which decides whether
 * anything is sent.
 */
package com.hihonor.hm.tracking.kit.util;

import com.hihonor.hm.tracker.TrackEvent;
import com.hihonor.hm.tracking.kit.storage.TrackingStorage;
import com.hihonor.hm.tracking.kit.strategy.IReportStrategy;

/**
 * 事件上报管理工具类
 *
 */
public class EventTrackingUtil {
    private static final String logTag = "EventTrackingUtil";
    private static TrackingStorage storage;
    private static IReportStrategy reportStrategy;
    /**
     * Off by default, so no event is stored before setTrackingSwitch(true) is called.
     */
    private static boolean trackingSwitch = false;

    /**
     * 初始化管理工具类，必须调用
     *
     * @param storage  存储策略
     * @param strategy 上报策略
     */
    public static void initTracking(TrackingStorage storage, IReportStrategy strategy) {
        EventTrackingUtil.storage = storage;
        reportStrategy = strategy;
    }

    /**
     * 执行上报
     */
    public static void report() {
        if (reportStrategy == null) {
            TrackLogger.d(logTag, "IReportStrategy is null or not initialized");
            return;
        }
        reportStrategy.report();
    }

    /**
     * 存储事件并执行上报
     *
     * @param trackEvent 存储事件
     */
    public static void save(TrackEvent trackEvent) {
        if (!trackingSwitch){
            TrackLogger.d(logTag, "trackingSwitch is not turned on");
            return;
        }
        if (storage == null) {
            TrackLogger.d(logTag, "TrackingStorage is null or not initialized");
            return;
        }
        storage.saveEvent(trackEvent);
        // Reporting follows each save. With no strategy set, the event stays in storage unsent.
        report();
    }

    /**
     * 设置是否进行埋点收集，默认不收集
     *
     * @param trackingSwitch 是否收集
     */
    public static void setTrackingSwitch(boolean trackingSwitch) {
        EventTrackingUtil.trackingSwitch = trackingSwitch;
    }
}
