/*
 * Holds one timing session as named start/end intervals plus extra string fields, in concurrent
 * maps and volatile fields that several threads may update.
 */
package com.hihonor.gameengine.hastatistics.timetacker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MonitorData {
    public final Map<String, Interval> intervals = new ConcurrentHashMap<>();
    public final Map<String, String> extraParams = new ConcurrentHashMap<>();

    public static class Interval {
        public volatile long startTime = 0;
        public volatile long endTime = 0;
    }
}
