// Stand-in for the HiAnalytics SDK (not served): the kinds of events the SDK can collect by itself.
package com.hihonor.hianalytics.global;

public enum AutoCollectEventType {
    APP_LAUNCH,
    PAGE_VIEW
}
