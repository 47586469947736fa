/*
 * Stores pairs of a real package name and a virtual package name in one SQLite table, and serves
 * them through content-provider style calls that HybridProvider routes by match code. The static
 * block registers a whole-table pattern and a single-row pattern at offsets 0 and 1 from a base
 * code read from HybridProvider. respond claims codes in that range, and each operation subtracts
 * the base to see which form it got. Only query accepts the single-row form; delete, insert and
 * update act only on the whole-table code. All reads and writes go through the supplied
 * HybridDatabaseHelper.
 */
package com.hihonor.gameengine.databases;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 虚拟表信息类
 */
public class VirtualTable extends AbstractTable {
    /**
     * 表名
     */
    public static final String NAME = "virtualPackage";

    /**
     * 表名
     */
    private static final String tableName = "virtualPackage";

    /**
     * 建表语句
     */
    private static final String createTableSql = "CREATE TABLE " + tableName + "("
            + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + Columns.REAL_PKG + " TEXT NOT NULL,"
            + Columns.VIRTUAL_PKG + " TEXT  NOT NULL)";

    /**
     * 主路径
     */
    private static Uri contentUri;

    /**
     * 路径信息
     */
    private static final String uriPattern = "virtualPackage/#";

    /**
     * Offset of the whole-table pattern; every operation compares the local code against it.
     */
    private static final int matchTable = 0;

    /**
     * Offset of the "virtualPackage/#" single-row pattern, which only query serves.
     */
    private static final int matchItem = 1;

    /**
     * Exclusive upper offset used by respond; it sits one past the last registered offset.
     */
    private static final int matchEnd = 2;

    /**
     * Read once at class load, so the codes registered below and those checked by respond share
     * the same base.
     */
    private static final int baseMatchCode = HybridProvider.getBaseMatchCode();

    /**
     * 增加表路径信息
     */
    static {
        HybridProvider.addURIMatch(tableName, baseMatchCode + matchTable);
        HybridProvider.addURIMatch(uriPattern, baseMatchCode + matchItem);
    }

    private HybridDatabaseHelper dbHelper;

    public VirtualTable(HybridDatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * 获取虚拟表主路径
     *
     * @param context 包上下文内容
     * @return uri 主路径
     */
    public static Uri getContentUri(Context context) {
        if (contentUri == null) {
            contentUri = Uri.parse(new StringBuilder("content://")
                    .append(HybridProvider.getAuthority(context))
                    .append("/")
                    .append(tableName)
                    .toString());
        }
        return contentUri;
    }

    @Override
    public int delete(int match, Uri uri, String selection, String[] selectionArgs) {
        // With a base of 10, match 10 gives local code 0 and deletes rows matching selection;
        // match 11 (a single-row Uri) returns 0 and deletes nothing.
        int localMatch = match - baseMatchCode;
        if (localMatch != matchTable) {
            return 0;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.delete(tableName, selection, selectionArgs);
    }

    @Override
    public Uri insert(int match, Uri uri, ContentValues contentValues) {
        int localMatch = match - baseMatchCode;
        if (localMatch != matchTable) {
            return null;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // CONFLICT_REPLACE makes a row whose _id equals an existing one replace that row instead
        // of failing; the returned Uri is the table Uri with the returned row id appended.
        long id = db.insertWithOnConflict(tableName, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        return ContentUris.withAppendedId(VirtualTable.getContentUri(dbHelper.getContext()), id);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(createTableSql);
    }

    @Override
    public Cursor query(int match, Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String querySelection = selection;
        int localMatch = match - baseMatchCode;
        switch (localMatch) {
            case matchTable:
                // do nothing
                break;
            case matchItem:
                // parseId reads the last path segment, so ".../virtualPackage/7" yields 7 and the
                // caller's selection is combined with "_id=7" through appendSelection.
                long id = ContentUris.parseId(uri);
                querySelection = appendSelection(selection, BaseColumns._ID + "=" + id);
                break;
            default:
                return null;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return db.query(tableName, projection, querySelection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public boolean respond(int id) {
        // With a base of 10, codes 10 and 11 return true and 12 returns false.
        return id >= baseMatchCode && id < baseMatchCode + matchEnd;
    }

    @Override
    public int update(int match, Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        int localMatch = match - baseMatchCode;
        if (localMatch != matchTable) {
            // Unhandled codes give -1 here, whereas delete gives 0 for the same case.
            return -1;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.update(tableName, contentValues, selection, selectionArgs);
    }

    /**
     * 功能描述: 获取表名
     *
     * @return 表名
     */
    @Override
    public String getName() {
        return tableName;
    }

    /**
     * Names of the two TEXT NOT NULL columns; an insert that omits either one fails that
     * constraint.
     */
    public interface Columns extends BaseColumns {
        String REAL_PKG = "realPkg";
        String VIRTUAL_PKG = "virtualPkg";
    }
}
