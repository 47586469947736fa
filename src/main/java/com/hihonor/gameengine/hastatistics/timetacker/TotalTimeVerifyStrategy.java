/*
 * Passes a session only when it holds a "duration" interval whose start time was recorded; the end
 * time is not checked.
 */
package com.hihonor.gameengine.hastatistics.timetacker;

import com.hihonor.gameengine.hastatistics.timetacker.MonitorData.Interval;

/**
 * 总体耗时验证策略
 */
public class TotalTimeVerifyStrategy implements ReportStrategy {
    @Override
    public boolean validate(MonitorData data) {
        final Interval totalInterval = data.intervals.get("duration");
        return totalInterval != null && totalInterval.startTime != 0;
    }
}
