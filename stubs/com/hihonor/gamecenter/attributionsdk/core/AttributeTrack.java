/*
 * Stand-in for the attribution SDK's event store interface (not here): the members
 * AttributeTrackDaoImpl (its SQLite store) implements.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import java.util.List;

public interface AttributeTrack {
    int deleteById(long rowId);

    int updateTrack(TrackRecord record);

    List<TrackRecord> queryFrom(long time, int priority, int limit);

    List<Long> insertAll(List<TrackRecord> records);

    void createTable();

    void setListener(TrackListener listener);

    int deleteTrack(TrackRecord record);

    List<TrackRecord> queryBefore(long time, int priority, int limit);

    boolean isDatabaseExists();

    int deleteAll();

    int deleteBatch(List<TrackRecord> records);

    long insertTrack(TrackRecord record);

    int updateAll(List<TrackRecord> records);
}
