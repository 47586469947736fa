/*
 * Plain record for one tracked event, plus the column names and CREATE TABLE statement used by the
 * SQLite DAO. The DAO reads cursor columns and fills ContentValues through these same constants,
 * so renaming one changes the schema and the lookups together.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import unnamed.LogHelper;

public class TrackRecord {

    public static final String COLUMN_ID = "id";

    public static final String COLUMN_TIME = "time";

    public static final String COLUMN_EVENT = "event";

    public static final String COLUMN_TRACKING_TYPE = "trackingType";

    public static final String COLUMN_PRIORITY = "priority";

    public static final String COLUMN_EXTRA = "extra";

    private long time;

    private String event;

    private int trackingType;

    private int priority;

    private String extra;

    /**
     * 这个字段自动升序排列
     */
    public long rowId;

    /**
     * The id column is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns ids and never reuses
     * one. IF NOT EXISTS makes repeated calls on an existing table harmless.
     */
    public static String createTableSql(String name) {
        StringBuilder builder = LogHelper.beginSql("CREATE TABLE IF NOT EXISTS ", name, "(", COLUMN_ID,
                " INTEGER PRIMARY KEY AUTOINCREMENT,");
        LogHelper.appendColumns(builder, COLUMN_TIME, " INTEGER,", COLUMN_EVENT, " TEXT,");
        LogHelper.appendColumns(builder, COLUMN_TRACKING_TYPE, " INTEGER,", COLUMN_PRIORITY, " INTEGER,");
        return LogHelper.finishColumns(builder, COLUMN_EXTRA, " TEXT)");
    }

    /**
     * Strings default to empty rather than null, so inserting a record whose fields were never set
     * writes empty text instead of NULL.
     */
    public TrackRecord() {
        time = 0L;
        event = "";
        trackingType = 0;
        priority = 0;
        extra = "";
    }

    public String getEvent() {
        return event;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getExtra() {
        return extra;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setTrackingType(int trackingType) {
        this.trackingType = trackingType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getRowId() {
        return rowId;
    }


    public void setExtra(String extra) {
        this.extra = extra;
    }


    public int getPriority() {
        return priority;
    }


    public long getTime() {
        return time;
    }

    public int getTrackingType() {
        return trackingType;
    }


}
