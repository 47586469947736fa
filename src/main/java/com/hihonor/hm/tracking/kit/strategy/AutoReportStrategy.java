/*
 * Reporting strategy that sends stored events on every call. It reads the events from storage and
 * passes each one to Tracker.onEvent, removing it from the list as it goes, then calls deleteEvent
 * on the storage. A null or empty list returns at once.
 */
package com.hihonor.hm.tracking.kit.strategy;

import android.content.Context;

import com.hihonor.hm.tracker.TrackEvent;
import com.hihonor.hm.tracker.Tracker;
import com.hihonor.hm.tracking.kit.storage.TrackingStorage;

import java.util.Iterator;
import java.util.List;

import unnamed.BaseReportStrategy;

/**
 * 每次添加事件都直接上报的策略
 *
 */
public class AutoReportStrategy extends BaseReportStrategy {
    public AutoReportStrategy(Context context,
                              TrackingStorage storage) {
        super(context, storage);
    }

    @Override
    public void report() {
        List<TrackEvent> list = trackingStorage.getEvents();
        if (list == null || list.size() == 0) {
            return;
        } else {
            Iterator<TrackEvent> iterator = list.iterator();
            while (iterator.hasNext()) {
                Tracker.onEvent(iterator.next());
                iterator.remove();
            }
        }
        // Reached only when at least one event was sent, so an empty read never calls deleteEvent.
        trackingStorage.deleteEvent();
    }
}
