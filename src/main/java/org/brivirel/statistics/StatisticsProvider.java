/*
 * Interface the statistics code reports through. RuntimeStatisticsManager calls only the
 * four-argument recordCountEvent, with "runtime" as the platform. The other overloads carry a
 * numeric, duration or string value, each with or without params. Two of them identify the event
 * by a name alone, or by an id and a SourceInfo, instead of a package and platform.
 */
package org.brivirel.statistics;

import com.hihonor.gameengine.dispatcher.interceptor.base.SourceInfo;

import java.util.Map;

/**
 * Records statistics events; the app registers its implementation in ProviderManager under
 * "statistics".
 */
public interface StatisticsProvider {
    void recordCountEvent(String rpkName, String platform, String event, Map<String, String> params);

    void recordNumericPropertyEvent(String rpkName, String platform, String event, long value);

    void recordNumericPropertyEvent(String rpkName, String platform, String event, long value,
                                    Map<String, String> params);

    void recordCalculateEvent(String rpkName, String platform, String event, long duration);

    void recordCalculateEvent(String rpkName, String platform, String event, long duration,
                              Map<String, String> params);

    void recordStringPropertyEvent(String rpkName, String platform, String event, String value);

    void recordStringPropertyEvent(String rpkName, String platform, String event, String value,
                                   Map<String, String> params);

    void recordCountEvent(String eventName, Map<String, String> params);

    void recordCountEvent(String eventId, SourceInfo source, Map<String, String> params);
}
