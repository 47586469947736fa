/*
 * Keeps daily statistic rows in an in-memory list shared by the whole process and exposes them
 * through one StatDao. Every DAO method locks the list, so callers on different threads see whole
 * operations. Rows exist only while the process runs.
 */
package com.hihonor.hm.common.report.db;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.hm.common.report.db.dao.StatDao;
import com.hihonor.hm.common.report.db.entity.StatInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide store of the daily statistics, kept in memory.
 */
public final class StatDatabase {
    private static volatile StatDatabase instance;

    /**
     * Guarded by its own monitor in every DAO method.
     */
    private final List<StatInfo> rows = new ArrayList<>();

    private final StatDao statDao = new StatDao() {
        @Override
        public List<StatInfo> getHistoryDataByEventId(String dateStr, String eventId) {
            List<StatInfo> result = new ArrayList<>();
            synchronized (rows) {
                for (StatInfo info : rows) {
                    // dateStr is zero-padded yyyy-MM-dd, so string order equals day order and "<
                    // 0" selects strictly earlier days.
                    if (info.eventId.equals(eventId) && info.dateStr.compareTo(dateStr) < 0) {
                        result.add(info);
                    }
                }
            }
            return result;
        }

        @Override
        public List<StatInfo> getTodayDataByEventId(String dateStr, String eventId) {
            List<StatInfo> result = new ArrayList<>();
            synchronized (rows) {
                for (StatInfo info : rows) {
                    if (info.eventId.equals(eventId) && info.dateStr.equals(dateStr)) {
                        result.add(info);
                    }
                }
            }
            return result;
        }

        @Override
        public void insertAll(List<StatInfo> infoList) {
            synchronized (rows) {
                for (StatInfo info : infoList) {
                    // contains uses StatInfo's inherited identity equals, so only the very same
                    // object is skipped. An equal-looking new object is added as another row.
                    if (!rows.contains(info)) {
                        rows.add(info);
                    }
                }
            }
        }

        @Override
        public void delete(List<StatInfo> infoList) {
            synchronized (rows) {
                // removeAll also matches by identity, so only the stored objects themselves are
                // removed.
                rows.removeAll(infoList);
            }
        }
    };

    private StatDatabase() {
    }

    @NonNull
    public static StatDatabase getInstance(@NonNull Context context) {
        // Double-checked locking on the volatile field creates the instance once. The context is
        // not read.
        if (instance == null) {
            synchronized (StatDatabase.class) {
                if (instance == null) {
                    instance = new StatDatabase();
                }
            }
        }
        return instance;
    }

    @NonNull
    public StatDao statDao() {
        return statDao;
    }
}
