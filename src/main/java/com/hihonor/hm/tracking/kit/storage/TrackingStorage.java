/*
 * Contract for storing tracking events: save one, read all, delete all.
 */
package com.hihonor.hm.tracking.kit.storage;

import com.hihonor.hm.tracker.TrackEvent;

import java.util.List;

public interface TrackingStorage {
  void saveEvent(TrackEvent event);
  List<TrackEvent> getEvents();
  void deleteEvent();
}
