/*
 * Opens the SDK's one SQLite database file through a helper that is created on first use and
 * shared across the process, built from the context that AppContext holds. On every open the
 * connection is set to write-ahead logging with a fixed page size. Creation and upgrade only log,
 * so no tables or schema changes are handled by this class.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The type Database helper.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * The constant DATABASE_NAME.
     */
    public static final String DATABASE_NAME = "AttributionSdk.db";
    private static final String TAG = "DBOpenHelper";
    private static final long PAGE_SIZE = 4096;
    private static final int DATABASE_VERSION = 1;
    /**
     * This field is volatile so that the double-checked locking in getInstance gives other threads
     * a fully built helper.
     */
    private static volatile DatabaseHelper instance = null;

    private DatabaseHelper(final Context context, String name, final int version) {
        super(context, name, null, version);
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static DatabaseHelper getInstance() {
        // The first check skips the lock once the helper exists. The second check, inside the
        // lock, stops two threads that both saw null from each building a helper.
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(AppContext.getInstance().getContext(), DATABASE_NAME, DATABASE_VERSION);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        AttributionLogger.debug(TAG, "onCreate");
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        AttributionLogger.debug(TAG, "onConfigure");
        // onConfigure runs on each open before onCreate or onUpgrade, so these settings apply to
        // every connection. The result is logged because enableWriteAheadLogging returns false
        // when WAL cannot be turned on.
        boolean enable = db.enableWriteAheadLogging();
        // SQLite applies a new page size only to a database file that has not been written yet, or
        // after a VACUUM.
        db.setPageSize(PAGE_SIZE);
        AttributionLogger.debug(TAG, "onConfigure enable=" + enable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        AttributionLogger.debug(TAG, "onUpgrade oldVersion=" + oldVersion + ",newVersion=" + newVersion);
    }
}
