/*
 * Defines the column names and the create statement for the "channelConfig" table, which holds
 * per-app channel settings. ChannelConfigColumns supplies the names, CREATE_TABLE_SQL joins them
 * into one statement with types and NOT NULL rules, and createTable runs it on a database handed
 * in by the caller.
 */
package com.hihonor.gameengine.databases;

import android.database.sqlite.SQLiteDatabase;

import org.brivirel.log.HLog;

public class ChannelConfigTable {
	public static final String TABLE_NAME_CHANNEL_CONFIG  = "channelConfig";
	
	/**
	 * Inherits _ID from BaseColumns, which serves as the table's autoincrement primary key.
	 */
	public interface ChannelConfigColumns extends BaseColumns {
        String CHANNEL_INFO = "channelInfo";
        String APP_ID = "appId";
        String EXIT_GAME_JUMP_TO_MINI_GAME_CENTER  = "exitGameJumpToMiniGameCenter";
        String GAME_ENGINE_UPGRADE_ENABLE = "gameEngineUpgradeEnable";
        String FLASH_SCREEN_AD_ENABLE = "flashScreenAdEnable";
        String LAUNCH_COUNT = "launchCount";
        String UPDATE_DATA_TIME = "updateDataTime";
	}
	
	/**
	 * IF NOT EXISTS makes the statement a no-op when the table already exists, so running it again
	 * neither fails nor clears data. channelInfo and appId are NOT NULL, so inserts without them
	 * fail.
	 */
	private static final String CREATE_TABLE_SQL = 
            "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME_CHANNEL_CONFIG
            + "("
            + ChannelConfigColumns._ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ChannelConfigColumns.CHANNEL_INFO
            + " TEXT NOT NULL,"
            + ChannelConfigColumns.APP_ID
            + " TEXT NOT NULL,"
            + ChannelConfigColumns.EXIT_GAME_JUMP_TO_MINI_GAME_CENTER
            + " TEXT,"
            + ChannelConfigColumns.GAME_ENGINE_UPGRADE_ENABLE 
            + " INTEGER,"
            + ChannelConfigColumns.FLASH_SCREEN_AD_ENABLE 
            + " INTEGER,"
            + ChannelConfigColumns.LAUNCH_COUNT 
            + " TEXT,"
            + ChannelConfigColumns.UPDATE_DATA_TIME
            + " INTEGER"
            + ")";
	
	/**
	 * A null database is ignored silently; errors from execSQL are not caught here and go to the
	 * caller.
	 */
	public static void createTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        HLog.debug("ConfigModel", "createTable: " + CREATE_TABLE_SQL);
        db.execSQL(CREATE_TABLE_SQL);
    }

}
