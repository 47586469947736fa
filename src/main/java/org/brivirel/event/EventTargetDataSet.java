package org.brivirel.event;

import java.util.List;
import java.util.Map;

/**
 * The targets that take each event, by event name.
 */
public abstract class EventTargetDataSet {
    public abstract List<EventTargetMetaData> getEventTargetMetaDataList(String eventName);

    public abstract Map<String, List<EventTargetMetaData>> getEventTargetMetaDataMap();
}
