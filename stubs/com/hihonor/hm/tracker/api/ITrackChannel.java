/*
 * Stand-in for the Honor tracker API's channel interface (not served): a destination the tracker hands
 * events and page changes to, as the app's Tracker calls it and HiAnalyticsTrackChannel implements it.
 */
package com.hihonor.hm.tracker.api;

public interface ITrackChannel {
    void onEvent(ITrackEvent trackEvent);

    void onPageEnd(String screenName, String scrClassName);

    void onPageStart(String screenName, String scrClassName);

    void setUserId(String userId);

    void autoTrackEnabled(boolean enable);

    void crashReportEnabled(boolean enable);

    String getName();
}
