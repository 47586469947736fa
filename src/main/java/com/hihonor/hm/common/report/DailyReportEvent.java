/*
 * ReportEvent that also carries the day its statistics belong to. The two-argument super call
 * makes the eventId double as the event name.
 */
package com.hihonor.hm.common.report;

import java.util.Map;

/**
 * DailyReportEvent
 *
 */
public class DailyReportEvent extends ReportEvent {

    private final String dateStr;

    public DailyReportEvent(String dateStr, String eventId, Map<String, ?> customData) {
        super(eventId, customData);
        this.dateStr = dateStr;
    }

    public String getDateStr() {
        return dateStr;
    }
}
