/*
 * Immutable IReportEvent holding an event id, a name and optional custom data. The shorter
 * constructors chain to the full one, using the id as the name when none is given and null custom
 * data by default.
 */
package com.hihonor.hm.common.report;

import java.util.Map;

/**
 * ReportEvent
 */
public class ReportEvent implements IReportEvent {

    public ReportEvent(String eventId) {
        this(eventId, eventId);
    }

    public ReportEvent(String eventId, String eventName) {
        this(eventId, eventName, null);
    }

    public ReportEvent(String eventId, Map<String, ?> customData) {
        this(eventId, eventId, customData);
    }

    public ReportEvent(String eventId, String eventName, Map<String, ?> customData) {
        this.eventId = eventId;
        this.eventName = eventName;
        this.customData = customData;
    }

    private final String eventId;

    private final String eventName;

    /**
     * Stored by reference, not copied. It may be null, which the reporters' toStringMap turns into
     * an empty string map.
     */
    private final Map<String, ?> customData;

    @Override
    public Map<String, ?> getCustomData() {
        return this.customData;
    }

    @Override
    public String getEventId() {
        return this.eventId;
    }

    @Override
    public String getEventName() {
        return this.eventName;
    }
}
