/*
 * Holds the native local-storage module for a game system and supplies SQLite helpers for a
 * key/value table named data with key, value and size columns. The helper creates the table at
 * schema version 2 and migrates version-1 databases by adding size and filling it in. queryValue
 * reads the single value stored under a key.
 */
package com.cocos.runtime;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cocos.game.GameSystemJNI;
import com.cocos.game.ModuleLocalStorageJNI;

public class LocalStorageManager {
    public final ModuleLocalStorageJNI storage;

    public LocalStorageManager(GameSystemJNI jni) {
        this.storage = new ModuleLocalStorageJNI(jni);
    }

    public static class LocalStorageDbHelper extends SQLiteOpenHelper
    {
        /**
         * Opening an older database with this version makes SQLiteOpenHelper call onUpgrade, which
         * handles only the step from 1 to 2.
         */
        private static final int DATABASE_VERSION = 2;

        public LocalStorageDbHelper(Context context, String
                dbName)
        {
            super(context, dbName, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // 新建 data 表
            String createTable = "create table if not exists data(" +
                    // 字段
                    "'key' text primary key," +
                    "'value' text," +
                    "'size' integer" +
                    ");";
            db.execSQL(createTable);
        }

        /**
         * When downgrading the database version
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int
                oldVersion, int newVersion)
        {
            // do nothing.
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int
                newVersion)
        {
            // Each statement has its own try, so a failing ALTER (for instance when the column
            // already exists) still lets the size backfill run.
            if (oldVersion == 1) {
                // v1 -> v2，data 表新增 size 字段。
                try {
                    db.execSQL("alter table data add size integer");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    // size is the character length of key plus value; for example, key "ab" with
                    // value "xyz" gives 5.
                    db.execSQL("update data set size = length(data.'key') + length(data.'value')");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private static final String TAG = "rt_local_storage_java";

    public static String queryValue(SQLiteDatabase db, String key) {
        Cursor cursor;
        String value = null;
        try {
            cursor = db.rawQuery(
                    "select value from data where data.'key'=?", new String[]{key}
            );
            // key is the primary key, so at most one row is expected. If a second row appears, an
            // error is logged and the first value is kept. Returns null when no row matches or any
            // exception occurs.
            while (cursor.moveToNext()) {
                if (value != null) {
                    Log.e(TAG, "The key contains more than one value.");
                    break;
                }
                value = cursor.getString(cursor.getColumnIndex("value"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
