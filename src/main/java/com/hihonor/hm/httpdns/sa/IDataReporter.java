package com.hihonor.hm.httpdns.sa;

import java.util.Map;

/**
 * Receives DNS events as flat maps, for statistics.
 */
public interface IDataReporter {
    void onEvent(EventType eventType, Map<String, Object> data);
}
