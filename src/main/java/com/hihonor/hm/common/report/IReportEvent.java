package com.hihonor.hm.common.report;

import java.util.Map;

/**
 * An analytics event: id, name and custom data (may be null).
 */
public interface IReportEvent {
    Map<String, ?> getCustomData();

    String getEventId();

    String getEventName();
}
