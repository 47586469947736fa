/*
 * Lets an implementing class supply a TrackEvent; the default returns null.
 */
package com.hihonor.hm.tracking.kit.interfaces;

import com.hihonor.hm.tracker.TrackEvent;

public interface ReportEventTracking {
    default TrackEvent getTrackEvent() {
        return null;
    }
}
