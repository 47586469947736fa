package com.hihonor.hm.common.report.db.dao;

import com.hihonor.hm.common.report.db.entity.StatInfo;

import java.util.List;

/**
 * Access to the stored statistics.
 */
public interface StatDao {
    /** Rows of the event from days before dateStr. */
    List<StatInfo> getHistoryDataByEventId(String dateStr, String eventId);

    /** Rows of the event from the day dateStr. */
    List<StatInfo> getTodayDataByEventId(String dateStr, String eventId);

    /** Inserts new rows and replaces stored ones (same object). */
    void insertAll(List<StatInfo> infoList);

    void delete(List<StatInfo> infoList);
}
