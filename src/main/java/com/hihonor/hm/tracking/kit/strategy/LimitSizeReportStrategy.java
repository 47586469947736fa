/*
 * Reporting strategy that holds events back until the cache reaches a threshold, then sends each
 * one through Tracker.onEvent and calls deleteEvent on the storage. The threshold depends on the
 * storage type. File storage is measured by the byte length of tracking_data.json in the app's
 * files directory, and database storage by the number of events returned. Any other storage type
 * reports whenever events exist.
 */
package com.hihonor.hm.tracking.kit.strategy;

import android.content.Context;

import com.hihonor.hm.tracker.TrackEvent;
import com.hihonor.hm.tracker.Tracker;
import com.hihonor.hm.tracking.kit.storage.TrackingDatabaseStorage;
import com.hihonor.hm.tracking.kit.storage.TrackingFileStorage;
import com.hihonor.hm.tracking.kit.storage.TrackingStorage;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import unnamed.BaseReportStrategy;

/**
 * 限制缓存大小的上报策略
 *
 */
public class LimitSizeReportStrategy extends BaseReportStrategy {
    private int fileLimitSize;
    private int databaseLimitPieces;
    /**
     * 10 * 1024 = 10240 bytes (10 KB), which is also the floor that setFileLimitSize enforces.
     */
    private static final int defaultFileLimitSize = 10 * 1024;
    private static final int defaultDatabaseLimitPieces = 150;

    public LimitSizeReportStrategy(Context context,
                                   TrackingStorage storage) {
        super(context, storage);
        this.fileLimitSize = defaultFileLimitSize;
        this.databaseLimitPieces = defaultDatabaseLimitPieces;
    }

    @Override
    public void report() {
        if (trackingStorage instanceof TrackingFileStorage) {
            // File.length() returns 0 for a missing file, so a file store with no file never
            // reports.
            if (new File(mContext.getFilesDir(),
                    IReportStrategy.FILENAME).length() < fileLimitSize) {
                return;
            }
        }
        List<TrackEvent> list = trackingStorage.getEvents();
        if (list == null || list.size() == 0) {
            return;
        }

        if (trackingStorage instanceof TrackingDatabaseStorage) {
            if (list.size() < databaseLimitPieces) {
                return;
            }
        }

        Iterator<TrackEvent> iterator = list.iterator();
        while (iterator.hasNext()) {
            Tracker.onEvent(iterator.next());
            iterator.remove();
        }
        trackingStorage.deleteEvent();
    }

    /**
     * 设置上报的数据库缓存大小阈值
     *
     * @param pieces 缓存大小
     */
    public void setDatabaseLimitPieces(int pieces) {
        // The default is a floor, so the threshold can only be raised: 100 leaves it at 150, while
        // 200 sets it to 200.
        this.databaseLimitPieces = Math.max(pieces, defaultDatabaseLimitPieces);
    }

    /**
     * 设置上报的文件缓存大小阈值
     *
     * @param fileLimitSize 缓存大小 kb
     */
    public void setFileLimitSize(int fileLimitSize) {
        // The argument is in KB. For example, 20 becomes 20480 bytes, and anything below 10 is
        // clamped to 10240.
        this.fileLimitSize = Math.max(fileLimitSize * 1024, defaultFileLimitSize);
    }
}
