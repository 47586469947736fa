/*
 * Defines the on-disk schema for the DNS cache: a database file dns_database.db at version 1,
 * holding one dns_data table keyed by host. SQLiteOpenHelper calls onCreate when the file is first
 * created and onUpgrade when the stored version is lower than DB_VERSION. Upgrading drops and
 * recreates the table, so every cached row is lost.
 */
package com.hihonor.hm.httpdns.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import com.hihonor.hm.httpdns.utils.DnsLog;

public class SQLiteHelper extends SQLiteOpenHelper {

    private static final String TAG = "SQLiteHelper";

    private static final String DB_NAME = "dns_database.db";
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on existing databases.
     */
    private static final int DB_VERSION = 1;

    public SQLiteHelper(@NonNull Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 创建数据表
     */
    @Override
    public void onCreate(@NonNull SQLiteDatabase db) {
        // host is the primary key, which is what lets DnsDao's replace overwrite one row per host.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS dns_data(" +
                        "host TEXT PRIMARY KEY," +
                        " ips TEXT," +
                        " dns_type INTEGER," +
                        " ttl INTEGER," +
                        " dns_server_ip TEXT," +
                        " modify_time INTEGER)"
        );
    }

    /**
     * 版本更新时重建数据表
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a version increase rebuilds the table; the drop happens before onCreate so the new
        // schema starts empty.
        if (newVersion > oldVersion) {
            DnsLog.d(TAG, "onUpgrade: The database need update.");
            db.execSQL("DROP TABLE IF EXISTS dns_data");
            onCreate(db);
        }
    }
}
