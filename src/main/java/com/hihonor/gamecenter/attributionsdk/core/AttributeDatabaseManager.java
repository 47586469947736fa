/*
 * Singleton entry point to the SQLite database. It hands out readable and writable handles from
 * the shared DatabaseHelper, and creates a track DAO per name whose table it makes at once. A
 * failure to open a writable handle is reported as an analytics event instead of thrown, so
 * callers must check for null.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;

public class AttributeDatabaseManager {

    private final static String TAG = "AttributeDatabase";

    private static volatile AttributeDatabaseManager instance;

    private String tableName;

    private static DatabaseHelper dbHelper;

    public AttributeDatabaseManager() {
        tableName = "";
    }

    /**
     * dbHelper is reassigned from DatabaseHelper.getInstance() on every call, before the
     * double-checked creation of the single manager instance.
     */
    public static AttributeDatabaseManager getInstance() {
        dbHelper = DatabaseHelper.getInstance();
        if (instance == null) {
            synchronized (AttributeDatabaseManager.class) {
                if (instance == null) {
                    instance = new AttributeDatabaseManager();
                }
            }
        }
        return instance;
    }

    private void updateTableName(String name) {
        // Underscores become dots, e.g. "ad_click" gives "ad.click". This value is passed to the
        // DAO as its track key for event tagging, not as the SQL table name.
        tableName = name.replace("_", ".");
    }

    public AttributeTrack createTrack(String name) {
        updateTableName(name);
        AttributeTrackDaoImpl daoImpl = new AttributeTrackDaoImpl(tableName, name);
        daoImpl.createTable();
        return daoImpl;
    }

    public SQLiteDatabase getReadableDb() {
        return dbHelper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDb() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("message", "" + e.getMessage());
            params.put("data", "");
            // The event is tagged with the key from the most recent createTrack call, or an empty
            // string if createTrack has not run yet.
            HiAnalyticsManager2.getInstance().onEvent("886100000101", params, tableName);
        }
        return db;
    }
}
