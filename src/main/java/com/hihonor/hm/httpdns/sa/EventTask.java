/*
 * Carries one DNS event and its record to every registered listener and then to the data reporter,
 * as a Runnable that is handed to whatever runs it. The reporter gets a flat map built from the
 * record, while listeners get the record itself. Each receiver is called inside its own try, so an
 * exception is logged and delivery goes on.
 */
package com.hihonor.hm.httpdns.sa;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.utils.DnsLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers one DNS event to the listeners and the data reporter; one failing receiver does not
 * stop the others.
 */
public class EventTask implements Runnable {
    private static final String TAG = "EventTask";

    private final EventType eventType;
    private final DnsData data;
    private final List<DnsEventListener> listeners;
    private final IDataReporter reporter;

    /**
     * Instances are made only through create.
     */
    private EventTask(EventType eventType, DnsData data, List<DnsEventListener> listeners,
        IDataReporter reporter) {
        this.eventType = eventType;
        this.data = data;
        this.listeners = listeners;
        this.reporter = reporter;
    }

    @NonNull
    public static EventTask create(@NonNull EventType eventType, @NonNull DnsData data,
        @Nullable List<DnsEventListener> listeners, @Nullable IDataReporter reporter) {
        return new EventTask(eventType, data, listeners, reporter);
    }

    /**
     * Flattens the record into six keys: host, type, ips, ttl, fromCache and success; a new map is
     * built for each report.
     */
    private Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("host", data.getHost());
        map.put("type", data.getType());
        map.put("ips", data.getIps());
        map.put("ttl", data.getTtl());
        map.put("fromCache", data.isFromCache());
        map.put("success", data.isSuccess());
        return map;
    }

    @Override
    public void run() {
        // Listeners are called first, in list order; a null list is skipped.
        if (listeners != null) {
            for (DnsEventListener listener : listeners) {
                try {
                    listener.onEvent(eventType, data);
                } catch (Exception e) {
                    DnsLog.w(TAG, "listener failed: " + e.getMessage());
                }
            }
        }
        // The reporter runs after all listeners, even when some of them failed.
        if (reporter != null) {
            try {
                reporter.onEvent(eventType, toMap());
            } catch (Exception e) {
                DnsLog.w(TAG, "reporter failed: " + e.getMessage());
            }
        }
    }
}
