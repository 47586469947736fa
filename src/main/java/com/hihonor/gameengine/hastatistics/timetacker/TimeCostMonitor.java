/*
 * Collects elapsed-time measurements for a statistics event, keyed by event ID plus action ID, and
 * reports them once. start() creates the session and the named interval and stamps its start with
 * SystemClock.elapsedRealtime; end() stamps the end only when both already exist; setExtraParam()
 * adds string fields. report() removes the session, runs any registered ReportStrategy, turns each
 * complete interval into a millisecond duration and sends everything as one count event, while
 * abort() drops the session unsent. Sessions live in a concurrent map on the single instance, so
 * calls for one key may come from different threads.
 */
package com.hihonor.gameengine.hastatistics.timetacker;

import android.os.SystemClock;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.hastatistics.timetacker.MonitorData.Interval;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.brivirel.log.HLog;

/**
 * 时间消耗监控工具类
 */
public class TimeCostMonitor {
    private static final String LOG_TAG = "TimeCostMonitor";

    private static final TimeCostMonitor INSTANCE = new TimeCostMonitor();
    private final Map<String, MonitorData> sessions = new ConcurrentHashMap<>();
    private final Map<String, ReportStrategy> strategies = new ConcurrentHashMap<>();

    private TimeCostMonitor() {
        // Registers the only built-in strategy, so this event with action "1" is reported only
        // when its session holds a started "duration" interval.
        this.strategies.put(buildKey("8833000061", "1"), new TotalTimeVerifyStrategy());
    }

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static TimeCostMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * 流程中断，清理资源
     *
     * @param eventId  埋点事件ID
     * @param actionId 埋点事件唯一标识
     */
    public void abort(String eventId, String actionId) {
        final String key = buildKey(eventId, actionId);
        this.sessions.remove(key);
    }

    /**
     * 统计结束
     *
     * @param eventId  埋点事件ID
     * @param actionId 埋点事件唯一标识
     * @param field    开始字段名称
     */
    public void end(String eventId, String actionId, String field) {
        final String key = buildKey(eventId, actionId);
        final MonitorData sessionData = this.sessions.get(key);
        // If start() never ran for this key and field, or the session was already reported or
        // aborted, the end time is dropped without any log.
        if (sessionData != null) {
            final Interval interval = sessionData.intervals.get(field);
            if (interval != null) {
                interval.endTime = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * 执行上报，如果无上报策略则跳过校验
     *
     * @param eventId  埋点事件ID
     * @param actionId 埋点事件唯一标识
     */
    public void report(String eventId, String actionId) {
        final String key = buildKey(eventId, actionId);
        // Removing instead of reading means a session is sent at most once, and it is discarded
        // even when validation fails below.
        final MonitorData data = this.sessions.remove(key);
        if (data == null || (data.intervals.isEmpty() && data.extraParams.isEmpty())) {
            HLog.err(LOG_TAG, "report failed for eventId = " + key + ", data or params invalid");
            return;
        }
        final ReportStrategy strategy = this.strategies.get(key);
        if (strategy != null && !strategy.validate(data)) {
            HLog.err(LOG_TAG, "report failed for eventId = " + key + ", validate not pass");
            return;
        }

        final Map<String, String> params = new HashMap<>();
        params.put("action_id", actionId);
        for (Map.Entry<String, Interval> entry : data.intervals.entrySet()) {
            final String field = entry.getKey();
            final Interval interval = entry.getValue();
            // Skips intervals that never started, never ended or ended no later than they started;
            // for example, start 1000 and end 1500 give "500", while end 0 leaves the field out.
            if (interval.startTime <= 0 || interval.endTime <= interval.startTime) {
                continue;
            }
            params.put(field, String.valueOf(interval.endTime - interval.startTime));
        }

        if (!data.extraParams.isEmpty()) {
            // Extras go in after the durations, so an extra field named like an interval or
            // "action_id" overwrites that value.
            params.putAll(data.extraParams);
        }
        AppStatisticsManager.getDefault().recordCountEvent(eventId, params);
        HLog.info(LOG_TAG, "report success for eventId = " + key);
    }

    /**
     * 设置额外埋点字段
     *
     * @param eventId  埋点事件ID
     * @param actionId 埋点事件唯一标识
     * @param field    埋点字段
     * @param value    埋点值
     */
    public void setExtraParam(String eventId, String actionId,
                              String field, String value) {
        final String key = buildKey(eventId, actionId);
        final MonitorData data = this.sessions.computeIfAbsent(key, k -> new MonitorData());
        data.extraParams.put(field, value);
    }

    /**
     * 统计开始，在关注的场景开始调用，同一处可以多次调用
     *
     * @param eventId  埋点事件ID
     * @param actionId 埋点事件唯一标识
     * @param field    开始字段名称
     */
    public void start(String eventId, String actionId, String field) {
        final String key = buildKey(eventId, actionId);
        // Calling start again restarts the interval; the old end time is earlier than the new
        // start, so report skips the field until end() runs again.
        final MonitorData sessionData = this.sessions.computeIfAbsent(key, k -> new MonitorData());
        final Interval interval = sessionData.intervals
                .computeIfAbsent(field, k -> new Interval());
        interval.startTime = SystemClock.elapsedRealtime();
    }

    private String buildKey(String eventId, String actionId) {
        // A null ID becomes the text "null" in the key.
        return eventId + "#" + actionId;
    }
}
