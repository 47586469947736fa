/*
 * Opens quick_game_app.db through one process-wide helper at schema version 3. A new file gets all
 * three tables from onCreate. An existing older file is brought forward by onUpgrade instead,
 * because onCreate is not run for it.
 */
package com.hihonor.gameengine.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Application SQLite Open Helper
 */
public class AppSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String LOG_TAG = "AppSQLiteOpenHelper";

    private static final String DATABASE_NAME = "quick_game_app.db";

    private static final int DATABASE_VERSION = 3;

    private static final String TABLE_ANDROID_METADATA = "android_metadata";

    private static final String TABLE_SQLITE_SEQUENCE = "sqlite_sequence";

    private static AppSQLiteOpenHelper instance;

    private AppSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lazy singleton, synchronized so two threads cannot build two helpers; only the first
     * caller's application context is kept, so the helper holds no short-lived Activity and later
     * contexts are ignored.
     */
    public static synchronized AppSQLiteOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppSQLiteOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AppTable.createTable(db);
        ChannelConfigTable.createTable(db);
        LocalDialogConfigTable.createTable(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The checks are separate ifs, not else-if: a version 1 file runs upgradeToV2 and then the
        // version 3 table creation, while a version 2 file runs only the version 3 step.
        if (oldVersion < 2) {
            AppTable.upgradeToV2(db);
        }
        if (oldVersion < 3) {
            ChannelConfigTable.createTable(db);
            LocalDialogConfigTable.createTable(db);
        }
    }


}
