/*
 * Stand-in for the Honor tracker API's event interface (not served): what an event hands the tracker,
 * as the app's TrackEvent implements it.
 */
package com.hihonor.hm.tracker.api;

import java.util.List;
import java.util.Map;

public interface ITrackEvent {
    List<Class<? extends ITrackChannel>> getChannelClasses();

    Map<String, Object> getCustomData();

    String getEventId();

    String getEventName();
}
