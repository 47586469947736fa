/*
 * Defines the SQLite schema for a table of per-app dialog display settings and show counters, and
 * creates that table on demand. The column names in LocalConfigColumns are joined into one CREATE
 * statement, which createTable runs against the database it is given.
 */
package com.hihonor.gameengine.databases;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import org.brivirel.log.HLog;

/**
 * 本地弹窗配置表
 */
public class LocalDialogConfigTable {
    public static final String TABLE_NAME_LOCAL_CONFIG = "localConfig";

    /**
     * IF NOT EXISTS makes repeated calls harmless, but it also means an existing table keeps its
     * old columns, so adding a column here does not change an already-created table. Only appId is
     * declared NOT NULL; every other column may be left null on insert.
     */
    private static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS "
                    + TABLE_NAME_LOCAL_CONFIG
                    + "("
                    + LocalConfigColumns._ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + LocalConfigColumns.APP_ID
                    + " TEXT NOT NULL,"
                    + LocalConfigColumns.DIALOG_ID
                    + " TEXT,"
                    + LocalConfigColumns.ACTIVITY_ID
                    + " TEXT,"
                    + LocalConfigColumns.EXPIRE_TIME
                    + " INTEGER,"
                    + LocalConfigColumns.DIALOG_TYPE
                    + " TEXT,"
                    + LocalConfigColumns.NOT_SHOW_PERIOD
                    + " INTEGER,"
                    + LocalConfigColumns.SET_NOT_SHOW_PERIOD_TIME
                    + " INTEGER,"
                    + LocalConfigColumns.LAST_SHOW_DATA_TIME
                    + " INTEGER,"
                    + LocalConfigColumns.FIRST_SHOW_DATA_TIME
                    + " INTEGER,"
                    + LocalConfigColumns.FREQUENCY_DIMENSION
                    + " TEXT,"
                    + LocalConfigColumns.BUBBLE_CONFIG
                    + " TEXT,"
                    + LocalConfigColumns.DAILY_SHOW_COUNT
                    + " INTEGER,"
                    + LocalConfigColumns.SHOW_COUNT
                    + " INTEGER"
                    + ")";

    /**
     * Extending BaseColumns supplies _ID ("_id"), which the create statement uses as the
     * autoincrement primary key.
     */
    public interface LocalConfigColumns extends BaseColumns {
        //appId是必须的
        String APP_ID = "appId";
        String DIALOG_ID = "dialogId";
        String ACTIVITY_ID = "activityId";
        //表示过期时间
        String EXPIRE_TIME = "expireTime";
        //弹窗类型
        String DIALOG_TYPE = "type";
        //一段时间内不展示弹窗
        String NOT_SHOW_PERIOD = "notShowPeriod";
        //设置不展示的时间
        String SET_NOT_SHOW_PERIOD_TIME = "setNotShowPeriodTime";
        //最近展示数据的时间
        String LAST_SHOW_DATA_TIME = "lastShowDataTime";
        //展示数据的起始时间
        String FIRST_SHOW_DATA_TIME = "firstShowDataTime";
        //频次规律
        String FREQUENCY_DIMENSION = "frequencyDimension";
        //气泡配置
        String BUBBLE_CONFIG = "bubbleConfig";
        //当天弹窗的展示次数
        String DAILY_SHOW_COUNT = "dailyShowCount";
        //显示总次数
        String SHOW_COUNT = "showCount";
    }

    /**
     * A null database is skipped silently. Any SQLException thrown by execSQL is not caught here
     * and passes to the caller.
     */
    public static void createTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        // Logs the full statement under the ConfigModel tag before running it.
        HLog.debug("ConfigModel", "createTable: " + CREATE_TABLE_SQL);
        db.execSQL(CREATE_TABLE_SQL);
    }
}
