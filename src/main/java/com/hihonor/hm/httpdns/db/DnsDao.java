/*
 * Single process-wide gateway to the dns_data SQLite table, turning DnsData records into rows and
 * back. open must be called first; it obtains a writable database once, guarded by the opened
 * flag, and close clears that flag so a later open can reopen. Each read or write either checks
 * for a missing or closed database or catches the resulting exception and logs instead of
 * throwing; failed reads return empty lists. IPs are stored as one semicolon-joined string and
 * split again on read, and fromCache is not stored.
 */
package com.hihonor.hm.httpdns.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.utils.DnsLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DnsDao {

    private static final String TAG = "DnsDao";
    /**
     * Created eagerly at class load; the database inside stays null until open is called.
     */
    private static final DnsDao INSTANCE = new DnsDao();
    private SQLiteDatabase database;
    /**
     * Flips to true on the first open and back to false in close, so repeated opens are no-ops
     * until a close.
     */
    private final AtomicBoolean opened = new AtomicBoolean(false);

    public static DnsDao getInstance() {
        return INSTANCE;
    }

    public void clean() {
        try {
            // With a null database this call throws, which the catch below turns into an error log
            // rather than a crash.
            if (database.isOpen()) {
                database.execSQL("DELETE FROM dns_data");
            } else {
                DnsLog.w(TAG, "clean: The database is closed. it should be open.");
            }
        } catch (Exception e) {
            DnsLog.e(TAG, "clean: " + e.getMessage());
        }
    }

    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        // Reset even when the database was already null or closed, so the next open always tries
        // again.
        opened.set(false);
    }

    public void delete(String host) {
        try {
            if (database.isOpen()) {
                database.delete("dns_data", "host=?", new String[]{host});
            } else {
                DnsLog.w(TAG, "delete: The database is closed. it should be open.");
            }
        } catch (Exception e) {
            DnsLog.e(TAG, "delete: " + e.getMessage());
        }
    }

    public void insert(@NonNull DnsData dnsData) {
        try {
            ContentValues values = new ContentValues();
            values.put("host", orEmpty(dnsData.getHost()));
            // String.join throws on a null IP list, so a record without IPs is logged and not
            // written.
            values.put("ips", String.join(";", dnsData.getIps()));
            values.put("dns_type", dnsData.getType());
            values.put("ttl", dnsData.getTtl());
            values.put("dns_server_ip", orEmpty(dnsData.getServerIp()));
            values.put("modify_time", dnsData.getModifyTime());

            // host is the primary key, so inserting an existing host fails the constraint;
            // SQLiteDatabase.insert reports that with -1 instead of throwing.
            database.insert("dns_data", null, values);
        } catch (Exception e) {
            DnsLog.w(TAG, "insert: " + e.getMessage());
        }
    }

    public void insertOrUpdate(@NonNull DnsData dnsData) {
        if (database == null || !database.isOpen()) {
            DnsLog.w(TAG, "insertOrUpdate: The database is null or closed. it should be open.");
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("host", orEmpty(dnsData.getHost()));
            values.put("ips", String.join(";", dnsData.getIps()));
            values.put("dns_type", dnsData.getType());
            values.put("ttl", dnsData.getTtl());
            values.put("dns_server_ip", orEmpty(dnsData.getServerIp()));
            values.put("modify_time", dnsData.getModifyTime());

            // replace deletes any row with the same host and inserts the new one, returning the
            // new row id or -1 on error; the logged index is that value.
            long index = database.replace("dns_data", null, values);
            DnsLog.d(TAG, "insertOrUpdate: index=" + index);
        } catch (Exception e) {
            DnsLog.w(TAG, "insert: " + e.getMessage());
        }
    }


    /**
     * Synchronized together with the compare-and-set so concurrent first calls create only one
     * helper; the application context is used so the helper does not hold the caller's context.
     */
    public synchronized void open(@NonNull Context context) {
        if (opened.compareAndSet(false, true)) {
            SQLiteOpenHelper sqLiteOpenHelper = new SQLiteHelper(context.getApplicationContext());
            if (database == null || !database.isOpen()) {
                database = sqLiteOpenHelper.getWritableDatabase();
            }
        } else {
            DnsLog.d(TAG, "open: database is opened.");
        }
    }

    @NonNull
    public List<DnsData> query(@NonNull String... hosts) {
        if (database == null || !database.isOpen()) {
            DnsLog.w(TAG, "queryAll: The database is null or closed. it should be open.");
            return Collections.emptyList();
        }
        // One "?" per host, bound to the hosts array: two hosts give "host in(?,?)".
        String[] placeholders = new String[hosts.length];
        Arrays.fill(placeholders, "?");
        try (Cursor cursor = database.query("dns_data",
                new String[]{"host", "ips", "dns_type", "ttl", "dns_server_ip", "modify_time"},
                "host in(" + String.join(",", placeholders) + ")", hosts, null, null, null)) {
            if (cursor == null) {
                return Collections.emptyList();
            }

            List<DnsData> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                DnsData.Builder builder = new DnsData.Builder(cursor.getString(cursor.getColumnIndex("host")));
                String ipString = cursor.getString(cursor.getColumnIndex("ips"));
                if (ipString != null && !ipString.isEmpty()) {
                    builder.setIps(Arrays.asList(ipString.split(";")));
                }
                builder.setType(cursor.getInt(cursor.getColumnIndex("dns_type")));
                // The stored TTL goes back through setTtl, so any value below MIN_TTL is raised to
                // it.
                builder.setTtl(cursor.getInt(cursor.getColumnIndex("ttl")));
                builder.setServerIp(cursor.getString(cursor.getColumnIndex("dns_server_ip")));
                builder.setModifyTime(cursor.getLong(cursor.getColumnIndex("modify_time")));
                builder.setFromCache(true);
                result.add(builder.build());
            }

            return result;
        } catch (Exception e) {
            DnsLog.w(TAG, "query: " + e.getMessage());
        }
        return Collections.emptyList();
    }

    public List<DnsData> queryAll() {
        if (database == null || !database.isOpen()) {
            DnsLog.w(TAG, "queryAll: The database is null or closed. it should be open.");
            return Collections.emptyList();
        }
        // Reads every column; values are then looked up by column name, so the order of columns
        // does not matter.
        try (Cursor cursor = database.rawQuery("SELECT * FROM dns_data", null)) {
            if (cursor == null) {
                return Collections.emptyList();
            }

            List<DnsData> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                DnsData.Builder builder = new DnsData.Builder(cursor.getString(cursor.getColumnIndex("host")));
                String ipString = cursor.getString(cursor.getColumnIndex("ips"));
                if (ipString != null && !ipString.isEmpty()) {
                    builder.setIps(Arrays.asList(ipString.split(";")));
                }
                builder.setType(cursor.getInt(cursor.getColumnIndex("dns_type")));
                builder.setTtl(cursor.getInt(cursor.getColumnIndex("ttl")));
                builder.setServerIp(cursor.getString(cursor.getColumnIndex("dns_server_ip")));
                builder.setModifyTime(cursor.getLong(cursor.getColumnIndex("modify_time")));
                builder.setFromCache(true);
                result.add(builder.build());
            }

            return result;
        } catch (Exception e) {
            DnsLog.w(TAG, "queryAll: " + e.getMessage());
        }
        return Collections.emptyList();
    }

    public void update(@NonNull DnsData dnsData) {
        if (database == null || !database.isOpen()) {
            DnsLog.w(TAG, "update: The database is null or closed. it should be open.");
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("host", orEmpty(dnsData.getHost()));
            values.put("ips", String.join(";", dnsData.getIps()));
            values.put("dns_type", dnsData.getType());
            values.put("ttl", dnsData.getTtl());
            values.put("dns_server_ip", orEmpty(dnsData.getServerIp()));
            values.put("modify_time", dnsData.getModifyTime());

            // Matches on host only; when no row exists nothing is written and no row is created.
            database.update("dns_data", values, "host=?", new String[]{dnsData.getHost()});
        } catch (Exception e) {
            DnsLog.w(TAG, "update: " + e.getMessage());
        }
    }

    public void updateIps(@NonNull String host, @NonNull List<String> ips) {
        if (database == null || !database.isOpen()) {
            DnsLog.w(TAG, "updateIps: The database is closed. it should be open first.");
            return;
        }

        try {
            ContentValues values = new ContentValues();
            // Only the ips column changes; modify_time and ttl keep their stored values, so the
            // record's freshness status is unchanged.
            values.put("ips", String.join(";", ips));
            database.update("dns_data", values, "host=?", new String[]{host});
        } catch (Exception e) {
            DnsLog.w(TAG, "update: " + e.getMessage());
        }
    }

    @NonNull
    private String orEmpty(@Nullable String value) {
        // Used for host and server IP so the stored text columns get an empty string instead of
        // null.
        return value == null ? "" : value;
    }
}
