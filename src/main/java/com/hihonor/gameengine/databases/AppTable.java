/*
 * Defines the GameApps table: its column names, the update-state values stored in hasUpdate, and
 * the SQL that builds it. createTable is the path for a new database, while upgradeToV2 adds the
 * playTime column to a table built before version 2. AppSQLiteOpenHelper calls them from onCreate
 * and onUpgrade.
 */
package com.hihonor.gameengine.databases;

import android.database.sqlite.SQLiteDatabase;

/**
 * GameApps Table 表信息
 */
public class AppTable {
    public static final String TABLE_NAME_APPS = "GameApps";

    /**
     * Rows are keyed by an autoincrementing _id; appId and appInfo are required text, and
     * hasUpdate defaults to 0, the NO_UPDATE value. playTime is already in this statement, so a
     * fresh table never needs upgradeToV2.
     */
    private static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS "
                    + TABLE_NAME_APPS
                    + "("
                    + "_id"
                    + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + AppsColumns.APP_ID
                    + " TEXT NOT NULL,"
                    + AppsColumns.APP_INFO
                    + " TEXT NOT NULL,"
                    + AppsColumns.UPDATE_STATE
                    + " INTEGER NOT NULL DEFAULT 0,"
                    + AppsColumns.LAST_USE_TIME
                    + " INTEGER,"
                    + AppsColumns.LAST_CHECK_UPDATE_TIME
                    + " INTEGER,"
                    + AppsColumns.CHECK_UPDATE_TYPE
                    + " INTEGER,"
                    + AppsColumns.INSTALL_TIME
                    + " INTEGER,"
                    + AppsColumns.SUPPORT_STREAM_DOWNLOAD
                    + " INTEGER,"
                    + AppsColumns.EXTRAS
                    + " TEXT,"
                    + AppsColumns.PLAY_TIME
                    + " INTEGER"
                    + ")";

    /**
     * Apps 表列信息
     */
    public interface AppsColumns extends BaseColumns {
        /**
         * App 有更新的标识
         */
        int HAS_UPDATE = 1;

        /**
         * 未更新的标识
         */
        int NO_UPDATE = 0;

        /**
         * 消息更新的标识
         */
        int MESSAGE_UPDATE = 2;

        /**
         * 快游戏应用 ID
         */
        String APP_ID = "appId";

        /**
         * 快游戏应用信息
         */
        String APP_INFO = "appInfo";

        /**
         * 应用更新状态标识
         */
        String UPDATE_STATE = "hasUpdate";

        /**
         * 应用最近使用时间
         */
        String LAST_USE_TIME = "lastUseTime";

        /**
         * 应用最近一次检查更新时间
         */
        String LAST_CHECK_UPDATE_TIME = "lastCheckUpdateTime";

        /**
         * 检查更新类型
         */
        String CHECK_UPDATE_TYPE = "checkUpdateType";

        /**
         * 安装时间
         */
        String INSTALL_TIME = "installTime";

        /**
         * 是否支持流式下载
         */
        String SUPPORT_STREAM_DOWNLOAD = "supportStreamDownload";

        /**
         * 扩展字段
         */
        String EXTRAS = "extras";

        /**
         * 最近玩的时间
         */
        String PLAY_TIME = "playTime";
    }

    /**
     * 创建表
     *
     * @param db 数据库
     */
    public static void createTable(SQLiteDatabase db) {
        // A null database is skipped silently, and no table is created.
        if (db == null) {
            return;
        }
        // IF NOT EXISTS makes a repeat call on a database that already has GameApps do nothing.
        db.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * 升级数据库到v2
     *
     * @param db 数据库
     */
    public static void upgradeToV2(SQLiteDatabase db) {
        // NOT NULL DEFAULT 0 lets SQLite add a non-null column to a table that already has rows,
        // and each existing row then reads 0.
        final String ALTER_ADD_TEMPLATE = "ALTER TABLE %s ADD COLUMN %s %s NOT NULL DEFAULT 0";
        // Expands to ALTER TABLE GameApps ADD COLUMN playTime INTEGER NOT NULL DEFAULT 0; unlike
        // createTable there is no null check here, so db must be an open database.
        db.execSQL(String.format(ALTER_ADD_TEMPLATE,
                AppTable.TABLE_NAME_APPS,
                AppsColumns.PLAY_TIME,
                "INTEGER"));
    }
}
