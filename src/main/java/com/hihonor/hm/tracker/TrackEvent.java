/*
 * Describes one tracking event as an id, a name, optional custom data and an optional list of
 * channel classes that limits which channels Tracker.onEvent delivers it to. The constructors
 * chain to the three-argument form, so an event built from an id alone uses that id as its name
 * and has null custom data.
 */
package com.hihonor.hm.tracker;

import com.hihonor.hm.tracker.api.ITrackChannel;
import com.hihonor.hm.tracker.api.ITrackEvent;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 埋点事件
 */
public class TrackEvent implements ITrackEvent {

    private final String eventId;
    private final String eventName;
    private final Map<String, Object> customData;
    private List<Class<? extends ITrackChannel>> channelClasses;

    public TrackEvent(String eventId) {
        this(eventId, eventId);
    }

    @Override
    public List<Class<? extends ITrackChannel>> getChannelClasses() {
        return channelClasses;
    }

    @Override
    public Map<String, Object> getCustomData() {
        return customData;
    }

    @Override
    public String getEventId() {
        return eventId;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @SafeVarargs
    public final void setEventChannels(Class<? extends ITrackChannel>... channelNames) {
        // Arrays.asList gives a fixed-size list backed by the varargs array; calling with no
        // classes yields an empty list, which Tracker.onEvent treats as matching no channel,
        // unlike the null default that reaches every channel.
        channelClasses = Arrays.asList(channelNames);
    }

    public TrackEvent(String eventId, String eventName) {
        this(eventId, eventName, null);
    }

    public TrackEvent(String eventId, String eventName, Map<String, Object> customData) {
        this.eventId = eventId;
        this.eventName = eventName;
        this.customData = customData;
    }
}
