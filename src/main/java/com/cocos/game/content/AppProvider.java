/*
 * Exposes the apps table of the client SQLite database through an Android content provider, with
 * one URI for the whole table and one for a single row by _id. Each operation matches the URI
 * against the shared static UriMatcher, builds SQL around the caller's selection, binds arguments
 * by position and runs it. For row URIs, delete, update and query put "_id=?" ahead of any caller
 * selection, so the row id takes the first bind slot. Update pairs buildSetClause with bindValues.
 * Delete, insert and update notify observers of the URI, and applyBatch and bulkInsert wrap their
 * work in one transaction.
 */
package com.cocos.game.content;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cocos.runtime.AppContextHolder;
import com.cocos.runtime.ClientDatabaseHelper;

import java.util.ArrayList;

public class AppProvider extends ContentProvider {
    public static final String logTag = AppProvider.class.getSimpleName();
    /**
     * Computed once when the class loads, so the application must be reachable through
     * AppContextHolder before the provider class is first used.
     */
    public static final String authority = AppContextHolder.getApplication().getPackageName() + ".appProvider";
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int APP_CODE = 1;
    private static final int APP_ROW_ID_CODE = 2;

    static {
        // "apps" matches the whole table and "apps/#" matches a numeric row id. Every CRUD method
        // switches on these two codes.
        uriMatcher.addURI(authority, "apps", APP_CODE);
        uriMatcher.addURI(authority, "apps/#", APP_ROW_ID_CODE);
    }


    /**
     * @param uri           table or row uri
     * @param selection     where clause
     * @param selectionArgs where arguments
     * @return 数量
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        final SQLiteDatabase db = ClientDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        String[] args;
        int code = uriMatcher.match(uri);
        final SQLiteStatement statement;
        switch (code) {
            case APP_CODE:
                // With an empty selection the statement has no WHERE clause and removes every row.
                // Arguments bind as strings starting at index 1.
                statement = db.compileStatement("DELETE FROM apps" + (TextUtils.isEmpty(selection) ? "" : " WHERE " + selection));
                if (selectionArgs != null) {
                    for (int i = 0; i < selectionArgs.length; ++i) {
                        statement.bindString(i + 1, selectionArgs[i]);
                    }
                }
                break;
            case APP_ROW_ID_CODE:
                // Segment 0 is "apps" and segment 1 is the id that "#" matched.
                String rowId = uri.getPathSegments().get(1);
                String where = BaseColumns._ID + "=?";
                args = new String[]{rowId};
                // Caller arguments are merged only when a selection is given, so arguments without
                // a selection are ignored. Example: uri .../apps/5, selection "name=?", args ["a"]
                // gives "DELETE FROM apps WHERE _id=? AND name=?" bound to ["5","a"].
                if (!TextUtils.isEmpty(selection)) {
                    where += (" AND " + selection);
                    args = mergeArgs(args, selectionArgs);
                }

                statement = db.compileStatement("DELETE FROM apps WHERE " + where);
                if (args != null) {
                    for (int i = 0; i < args.length; ++i) {
                        statement.bindString(i + 1, args[i]);
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Returns the number of rows removed, which becomes the method's result.
        int count = statement.executeUpdateDelete();
        try {
            if (getContext() != null) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public boolean onCreate() {
        if (!TextUtils.isEmpty(null)) {
            uriMatcher.addURI("null.appProvider", "apps", APP_CODE);
            uriMatcher.addURI("null.appProvider", "apps/#", APP_ROW_ID_CODE);
        }

        // Returning true reports a successful load; the matcher entries come from the static
        // block.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        final SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case APP_CODE:
                sqLiteQueryBuilder.setTables("apps");
                break;
            case APP_ROW_ID_CODE:
                sqLiteQueryBuilder.setTables("apps");
                // The builder places this fragment ahead of the caller's selection in the WHERE
                // clause, which is why the row id is prepended to the arguments below. Example:
                // args ["x"] become ["5","x"].
                sqLiteQueryBuilder.appendWhere(BaseColumns._ID + "=?");
                String rowId = uri.getPathSegments().get(1);
                if (selectionArgs == null) {
                    selectionArgs = new String[]{rowId};
                } else {
                    String[] args = new String[selectionArgs.length + 1];
                    System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
                    args[0] = rowId;
                    selectionArgs = args;
                }
                break;
            default:
                break;
        }

        final SQLiteDatabase db = ClientDatabaseHelper.getInstance(getContext()).getReadableDatabase();
        // Selection arguments are left out of the SQL text and are bound later by the cursor
        // factory.
        final String sql = sqLiteQueryBuilder.buildQuery(projection, selection, null, null, sortOrder, null);
        final String[] args = selectionArgs;
        // The factory binds every argument as a string when the query is compiled, since
        // rawQueryWithFactory receives null arguments.
        Cursor cursor = db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
                if (args != null) {
                    for (int i = 0; i < args.length; ++i) {
                        query.bindString(i + 1, args[i]);
                    }
                }

                return new SQLiteCursor(masterQuery, editTable, query);
            }
        }, sql, null, null);
        if (getContext() != null) {
            // Lets observers of this URI, such as loaders, be told when later notifyChange calls
            // fire for it.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    /**
     * Produces "col1=?, col2=?" in keySet order. The substring drops the trailing ", ", so an
     * empty values set makes the end index negative and substring throws.
     */
    public final String buildSetClause(ContentValues values) {
        StringBuilder sb = new StringBuilder();

        for (String column : values.keySet()) {
            sb.append(column);
            sb.append("=?");
            sb.append(", ");
        }

        return sb.substring(0, sb.length() - 2);
    }

    /**
     * Binds set-clause values at indexes 1..n in the same keySet order buildSetClause used, then
     * selection arguments from n+1. Changing values between the two calls would misalign the
     * placeholders.
     */
    public final void bindValues(SQLiteStatement statement, ContentValues values, String[] selectionArgs) {
        int i = 1;

        for (String key : values.keySet()) {
            Object value = values.get(key);
            if (value instanceof String) {
                statement.bindString(i, (String) value);
            } else if (value instanceof Integer) {
                // Integers and Longs bind as SQLite integers, Floats and Doubles as reals, and
                // byte arrays as blobs. Any other type falls back to its toString.
                statement.bindLong(i, (long) (Integer) value);
            } else if (value instanceof Long) {
                statement.bindLong(i, (Long) value);
            } else if (value instanceof Float) {
                statement.bindDouble(i, (double) (Float) value);
            } else if (value instanceof Double) {
                statement.bindDouble(i, (Double) value);
            } else if (value instanceof byte[]) {
                statement.bindBlob(i, (byte[]) value);
            } else if (value == null) {
                statement.bindNull(i);
            } else {
                statement.bindString(i, value.toString());
            }
            ++i;
        }

        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                statement.bindString(i, arg);
                ++i;
            }
        }

    }

    /**
     * When args2 is null, args1 itself is returned. Otherwise the result keeps args1 first, so the
     * row id stays at bind index 1.
     */
    public final String[] mergeArgs(String[] args1, String[] args2) {
        if (args2 == null) {
            return args1;
        } else {
            String[] mergedArgs = new String[args1.length + args2.length];
            System.arraycopy(args1, 0, mergedArgs, 0, args1.length);
            System.arraycopy(args2, 0, mergedArgs, args1.length, args2.length);
            return mergedArgs;
        }
    }

    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        if (getContext() == null) {
            // Without a context no database can be opened, so no operation is run.
            return new ContentProviderResult[]{};
        }
        SQLiteDatabase db = ClientDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        db.beginTransaction();
        try {
            // super.applyBatch dispatches each operation to this provider's insert, update or
            // delete. An exception skips setTransactionSuccessful, and endTransaction then rolls
            // the transaction back.
            final ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        // Returns before matching the URI, so an empty array returns 0 even for a URI that would
        // otherwise throw.
        if (values.length == 0) {
            return 0;
        }

        int code = uriMatcher.match(uri);
        String tableName;
        switch (code) {
            case APP_CODE:
                tableName = "apps";
                break;
            case APP_ROW_ID_CODE:
                // Bulk inserts go only to the table URI, because the database assigns the ids.
                throw new IllegalArgumentException("Invalid URI, cannot insert with ID: " + uri);
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        if (getContext() == null) {
            return 0;
        }

        SQLiteDatabase db = ClientDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        db.beginTransaction();

        try {
            int valueCount = values.length;
            for (ContentValues value : values) {
                // insert returns -1 on failure. That row is logged and skipped, and the loop
                // continues within the same transaction.
                long rowId = db.insert(tableName, null, value);
                if (rowId < 0) {
                    Log.e(logTag, "bulkInsert, insert error row id -1:" + tableName + ", size:" + valueCount);
                } else {
                    // Writes the new id back into the caller's ContentValues so the caller can
                    // read the assigned ids.
                    value.put(BaseColumns._ID, rowId);
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Any exception aborts the whole batch. Without setTransactionSuccessful,
            // endTransaction discards every row inserted so far.
            Log.e(logTag, "bulkInsert, Exception:" + e);
            return 0;
        } finally {
            db.endTransaction();
        }

        // Returns the array length whether or not each row got an id.
        return values.length;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        switch (uriMatcher.match(uri)) {
            case APP_CODE:
                // Uses the "dir" MIME prefix for the table URI and the "item" prefix for the
                // single-row URI.
                return "vnd.android.cursor.dir/AppProvider.users";
            case APP_ROW_ID_CODE:
                return "vnd.android.cursor.item/AppProvider.users";
            default:
                throw new IllegalArgumentException("this is unkown uri:" + uri);
        }
    }


    /**
     * insert a new record into database
     *
     * @param uri    table uri
     * @param values app info
     * @return uri of the inserted row
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        final SQLiteDatabase sqLiteDatabase = ClientDatabaseHelper.getInstance(getContext()).getReadableDatabase();
        int code = uriMatcher.match(uri);
        String tableName;
        switch (code) {
            case APP_CODE:
            case APP_ROW_ID_CODE:
                tableName = "apps";
                break;
            default:
                throw new IllegalArgumentException("Unknow Uri:" + uri);
        }

        long id = sqLiteDatabase.insert(tableName, null, values);
        // A non-positive id is treated as failure and thrown to the caller instead of returned.
        if (id <= 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        // Appends the new id to the request URI. Example: .../apps with id 7 becomes .../apps/7,
        // and that row URI is what gets notified and returned.
        uri = ContentUris.withAppendedId(uri, id);
        try {
            if (getContext() != null) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return uri;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        final SQLiteDatabase db = ClientDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        final SQLiteStatement statement;
        int code = uriMatcher.match(uri);
        switch (code) {
            case APP_CODE:
                // The SET placeholders come before any WHERE placeholders, which matches the order
                // bindValues uses.
                statement = db.compileStatement("UPDATE apps SET "
                        + buildSetClause(values)
                        + (TextUtils.isEmpty(selection) ? "" : " WHERE " + selection));

                bindValues(statement, values, selectionArgs);
                break;
            case APP_ROW_ID_CODE:
                String rowId = uri.getPathSegments().get(1);
                String where = BaseColumns._ID + "=?";
                String[] args = new String[]{rowId};
                if (!TextUtils.isEmpty(selection)) {
                    where += (" AND " + selection);
                    // As in delete, caller arguments follow the row id, so bindValues puts the id
                    // right after the last SET value. Example: values {name} on row 5 binds name
                    // at 1 and "5" at 2.
                    args = mergeArgs(args, selectionArgs);
                }

                statement = db.compileStatement("UPDATE apps SET "
                        + buildSetClause(values)
                        + " WHERE " + where);

                bindValues(statement, values, args);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Returns the number of rows changed. A selection that matches nothing yields 0 but still
        // notifies observers.
        int count = statement.executeUpdateDelete();
        try {
            if (getContext() != null) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return count;
    }
}
