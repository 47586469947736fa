/*
 * Implements the statistics provider so that only the two recordCountEvent overloads without an
 * rpkName do any work. Both forward to HAStatisticsHelper.reportImmediately, adding the uid and
 * rpk minimum platform version read from AppStaticHelper at call time. Every method taking an
 * rpkName has an empty body. The shorter numeric and string property overloads only pass null
 * params on to those empty bodies, so those events are not recorded.
 */
package com.hihonor.gameengine.impl;

import com.hihonor.gameengine.dispatcher.interceptor.base.SourceInfo;
import com.hihonor.gameengine.hastatistics.HAStatisticsHelper;
import com.hihonor.gameengine.utils.AppStaticHelper;

import java.util.Map;

import org.brivirel.statistics.StatisticsProvider;

/**
 * StatisticsProvider实现类
 *
 */
public class StatisticsProviderImpl implements StatisticsProvider {
    private static final String LOG_TAG = "StatisticsProviderImpl";

    /**
     * Has no effect: count events carrying an rpk name and platform are not recorded.
     */
    @Override
    public void recordCountEvent(String rpkName, String platform, String event,
                                 Map<String, String> params) {
    }

    @Override
    public void recordNumericPropertyEvent(String rpkName, String platform, String event,
                                           long value) {
        // Delegates with null params to the five-argument overload, whose body is empty.
        recordNumericPropertyEvent(rpkName, platform, event, value, null);
    }

    @Override
    public void recordNumericPropertyEvent(String rpkName, String platform, String event,
                                           long value, Map<String, String> params) {
    }

    @Override
    public void recordCalculateEvent(String rpkName, String platform, String event, long duration) {
    }

    @Override
    public void recordCalculateEvent(String rpkName, String platform, String event, long duration,
                                     Map<String, String> params) {
    }

    @Override
    public void recordStringPropertyEvent(String rpkName, String platform, String event,
                                          String value) {
        // Delegates with null params to the five-argument overload, whose body is empty.
        recordStringPropertyEvent(rpkName, platform, event, value, null);
    }

    @Override
    public void recordStringPropertyEvent(String rpkName, String platform, String event,
                                          String value, Map<String, String> params) {
    }

    /**
     * 记录计数类事件
     *
     * @param eventName event ID
     * @param params a map of strings to strings recorded by this event
     */
    @Override
    public void recordCountEvent(String eventName, Map<String, String> params) {
        HAStatisticsHelper.getInstance().reportImmediately(eventName,
                params,
                AppStaticHelper.getUid(),
                AppStaticHelper.getRpkMinPlatformVersion());

    }

    /**
     * 记录计数类事件
     *
     * @param eventId event ID
     * @param source 应用来源信息
     * @param params a map of strings to strings recorded by this event
     */
    @Override
    public void recordCountEvent(String eventId, SourceInfo source, Map<String, String> params) {
        // Same path as the overload above, with the app's source info passed along to the report.
        HAStatisticsHelper.getInstance().reportImmediately(eventId,
                source,
                params,
                AppStaticHelper.getUid(),
                AppStaticHelper.getRpkMinPlatformVersion());
    }
}
