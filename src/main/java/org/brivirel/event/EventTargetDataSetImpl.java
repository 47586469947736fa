/*
 * Supplies an event-target data set that is always empty: both getters read one static
 * unmodifiable map shared by all instances.
 */
package org.brivirel.event;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventTargetDataSetImpl extends EventTargetDataSet {

    private static final Map<String, List<EventTargetMetaData>> eventTargetMetaDataMap =
            createUnmodifiableEmptyMap();

    private static Map<String, List<EventTargetMetaData>> createUnmodifiableEmptyMap() {
        return Collections.unmodifiableMap(new HashMap<>());
    }

    public EventTargetDataSetImpl() {
    }

    @Override
    public List<EventTargetMetaData> getEventTargetMetaDataList(String eventName) {
        // Every lookup returns null, since the map has no entries, so callers get null rather than
        // an empty list.
        return eventTargetMetaDataMap.get(eventName);
    }

    @Override
    public Map<String, List<EventTargetMetaData>> getEventTargetMetaDataMap() {
        return eventTargetMetaDataMap;
    }

}
