/*
 * Stores and reads TrackRecord rows in one SQLite table per track, using handles from the shared
 * database manager. Each read or write operation first calls createTable while the tableCreated
 * flag is still false. When no handle is available, it returns -1, null or an empty list. Batch
 * writes run inside one non-exclusive transaction; failures are logged and sent as an analytics
 * event tagged with the track key instead of being thrown. Both insert paths notify the registered
 * TrackListener once they finish.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.LogHelper;

public class AttributeTrackDaoImpl implements AttributeTrack {
    private final static String TAG = "AttributeTrackDaoImpl";
    private String tableName;
    private String trackKey;
    /**
     * Set only after a CREATE TABLE IF NOT EXISTS succeeds and never reset, so later operations
     * skip the createTable call.
     */
    private AtomicBoolean tableCreated = new AtomicBoolean(false);
    private TrackListener listener;

    public AttributeTrackDaoImpl(String trackKey, String name) {
        this.trackKey = trackKey;
        // The table name comes from LogHelper.concatName with the "Attribute_" prefix and the raw
        // name, while trackKey keeps the dotted form used only to tag analytics events.
        this.tableName = LogHelper.concatName("Attribute_", name);
    }
    @NonNull
    private List<TrackRecord> queryTracks(String sql, long time, int priority, int limit) {
        List<TrackRecord> result = new ArrayList<>();
        SQLiteDatabase db = AttributeDatabaseManager.getInstance().getReadableDb();
        if (db == null) {
            return result;
        }
        try {
            // 查询符合条件的记录
            readCursor(result, db, sql, time, priority, limit);
        } catch (Exception e) {
            AttributionLogger.error(TAG, LogHelper.buildErrorMessage(e, LogHelper.startMessage("")));
            LinkedHashMap<String, String> eventParams = new LinkedHashMap<>();
            eventParams.put("message", LogHelper.startMessage("").append(e.getMessage()).toString());
            eventParams.put("data", "");
            HiAnalyticsManager2.getInstance().onEvent("886100000101", eventParams, trackKey);
        }
        return result;
    }
    private static void readCursor(List<TrackRecord> result, SQLiteDatabase db, String sql, long time, int priority, int limit) {
        // The three ? placeholders are bound in order to time, priority and limit.
        Cursor cursor = db.rawQuery(sql,
                new String[] { "" + time, LogHelper.intToText(priority, ""), LogHelper.intToText(limit, "")});
        // moveToFirst returns false for an empty result, so the do-while body runs only when there
        // is at least one row.
        if (cursor.moveToFirst()) {
            do {
                TrackRecord record = new TrackRecord();
                // Columns are found by name on each row, using the same constants that
                // createTableSql uses to define them.
                record.setRowId(cursor.getLong(cursor.getColumnIndex(TrackRecord.COLUMN_ID)));
                record.setTime(cursor.getLong(cursor.getColumnIndex(TrackRecord.COLUMN_TIME)));
                record.setEvent(cursor.getString(cursor.getColumnIndex(TrackRecord.COLUMN_EVENT)));
                record.setTrackingType(cursor.getInt(cursor.getColumnIndex(TrackRecord.COLUMN_TRACKING_TYPE)));
                record.setPriority(cursor.getInt(cursor.getColumnIndex(TrackRecord.COLUMN_PRIORITY)));
                record.setExtra(cursor.getString(cursor.getColumnIndex(TrackRecord.COLUMN_EXTRA)));
                result.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }
    @NonNull
    private static ContentValues toContentValues(TrackRecord record) {
        ContentValues values = new ContentValues();
        values.put(TrackRecord.COLUMN_TIME, record.getTime());
        values.put(TrackRecord.COLUMN_EVENT, record.getEvent());
        values.put(TrackRecord.COLUMN_TRACKING_TYPE, record.getTrackingType());
        values.put(TrackRecord.COLUMN_PRIORITY, record.getPriority());
        values.put(TrackRecord.COLUMN_EXTRA, record.getExtra());
        return values;
    }
    @Override
    public int deleteById(long rowId) {
        // 确保表已创建
        if (!tableCreated.get()) {
            createTable();
        }
        SQLiteDatabase db = AttributeDatabaseManager.getInstance().getWritableDb();
        if (db == null) {
            return -1;
        }

        // 使用 rowid 作为主键查询条件
        return db.delete(tableName, "id=?", new String[] { String.valueOf(rowId) });
    }
    @Override
    public int updateTrack(TrackRecord record) {
        // 确保表已创建
        if (!tableCreated.get()) {
            createTable();
        }
        SQLiteDatabase db = AttributeDatabaseManager.getInstance().getWritableDb();
        if (db == null) {
            return -1;
        }

        ContentValues values = toContentValues(record);

        // 使用 rowid 作为主键查询条件
        return db.update(tableName, values, "id=?", new String[] { String.valueOf(record.getRowId()) });
    }
    @Override
    public List<TrackRecord> queryFrom(long time, int priority, int limit) {
        if (!tableCreated.get()) {
            createTable();
        }
        // Returns up to limit rows whose time is at or after the given time and whose priority
        // matches exactly. There is no ORDER BY, so row order is whatever SQLite yields.
        String sql = String.format("SELECT * FROM %s WHERE time>=? AND priority=? LIMIT ?", tableName);
        return queryTracks(sql, time, priority, limit);
    }
    @Override
    public List<Long> insertAll(List<TrackRecord> records) {
        if (!tableCreated.get()) {
            createTable();
        }
        SQLiteDatabase db = AttributeDatabaseManager.getInstance().getWritableDb();
        if (db == null) {
            return null;
        }
        List<Long> ids = new ArrayList<>();
        // 开启事务
        try {
            // Begins a non-exclusive transaction so the whole batch commits or rolls back
            // together.
            db.beginTransactionNonExclusive();
            for (TrackRecord record : records) {
                ContentValues values = toContentValues(record);
                long id = db.insert(tableName, null, values);
                ids.add(id);
            }
            // Reached only if no insert threw. Without this mark, endTransaction in the finally
            // block rolls back every insert in the batch.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AttributionLogger.error(TAG, e.getMessage() + "");
            LinkedHashMap<String, String> eventParams = new LinkedHashMap<>();
            eventParams.put("message", e.getMessage() + "");
            eventParams.put("data", GsonUtils2.toJson(records));
            HiAnalyticsManager2.getInstance().onEvent("886100000101", eventParams, trackKey);
        } finally {
            // 结束事务
            db.endTransaction();
        }
        // Runs after the transaction ends, whether the batch committed or rolled back.
        if (listener != null) {
            listener.onDataChanged();
        }
        return ids;
    }
    @Override
    public void createTable() {
        SQLiteDatabase db = AttributeDatabaseManager.getInstance().getWritableDb();
        if (db == null) {
            return;
        }
        try {
            db.execSQL(TrackRecord.createTableSql(tableName));
            tableCreated.compareAndSet(false, true);
        } catch (Exception e) {
        }
    }
    @Override
    public void setListener(TrackListener listener) {
        this.listener = listener;
    }
    @Override
    public int deleteTrack(TrackRecord record) {
        if (!tableCreated.get()) {
            createTable();
        }
        return deleteById(record.getRowId());
    }
    @Override
    public List<TrackRecord> queryBefore(long time, int priority, int limit) {
        if (!tableCreated.get()) {
            createTable();
        }
        // Mirrors queryFrom with strictly earlier times, so a split at 1000 puts a row at 999 here
        // and a row at 1000 in queryFrom.
        String sql = String.format("SELECT * FROM %s WHERE time<? AND priority=? LIMIT ?", tableName);
        return queryTracks(sql, time, priority, limit);
    }
    @Override
    public boolean isDatabaseExists() {
        Context context = AppContext.getInstance().getContext();
        File databasePath = context.getDatabasePath("AttributionSdk.db");
        return databasePath.exists();
    }
    @Override
    public int deleteAll() {
        if (!tableCreated.get()) {
            createTable();
        }
        SQLiteDatabase db = AttributeDatabaseManager.getInstance().getWritableDb();
        if (db == null) {
            return -1;
        }
        return db.delete(tableName, null, null);
    }
    @Override
    public int deleteBatch(List<TrackRecord> records) {
        if (!tableCreated.get()) {
            createTable();
        }
        SQLiteDatabase db = AttributeDatabaseManager.getInstance().getWritableDb();
        if (db == null) {
            return -1;
        }
        try {
            db.beginTransactionNonExclusive();
            for (TrackRecord record : records) {
                db.delete(tableName, "id=?", new String[] { String.valueOf(record.getRowId()) });
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AttributionLogger.error(TAG, e.getMessage() + "");
            LinkedHashMap<String, String> eventParams = new LinkedHashMap<>();
            eventParams.put("message", e.getMessage() + "");
            eventParams.put("data", GsonUtils2.toJson(records));
            HiAnalyticsManager2.getInstance().onEvent("886100000101", eventParams, trackKey);
        } finally {
            // 结束事务
            db.endTransaction();
        }
        return 0;
    }
    @Override
    public long insertTrack(TrackRecord record) {
        // 确保表已创建
        if (!tableCreated.get()) {
            createTable();
        }
        SQLiteDatabase db = AttributeDatabaseManager.getInstance().getWritableDb();
        if (db == null) {
            return -1L;
        }
        ContentValues values = toContentValues(record);
        long result = db.insert(tableName, null, values);
        // 通知数据变化
        if (listener!= null) {
            listener.onDataChanged();

        }
        return result;
    }
    @Override
    public int updateAll(List<TrackRecord> records) {
        if (!tableCreated.get()) {
            createTable();
        }
        SQLiteDatabase db = AttributeDatabaseManager.getInstance().getWritableDb();
        if (db == null) {
            return -1;
        }
        // 开启事务
        try {
            db.beginTransactionNonExclusive();
            for (TrackRecord record : records) {
                ContentValues values = toContentValues(record);
                // 使用 rowid 作为主键查询条件
                db.update(tableName, values, "id=?", new String[] { String.valueOf(record.getRowId()) });
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AttributionLogger.error(TAG, e.getMessage() + "");
            LinkedHashMap<String, String> eventParams = new LinkedHashMap<>();
            eventParams.put("message", e.getMessage() + "");
            eventParams.put("data", GsonUtils2.toJson(records));
            HiAnalyticsManager2.getInstance().onEvent("886100000101", eventParams, trackKey);
        } finally {
            // 结束事务
            db.endTransaction();
        }
        return 0;
    }
}
