/*
 * Routes every content call to a Table chosen by match code. Tables reserve blocks of 100 codes
 * with getBaseMatchCode and register paths with addURIMatch, possibly before the provider exists.
 * onCreate fixes the authority (package name plus ".hybrid"), replays the held paths into the
 * shared UriMatcher, then builds the database helper and adds the VirtualTable. Each call matches
 * the URI and asks the first table whose respond accepts the code. With no table, query, getType
 * and insert return null, and delete and update return 0.
 */
package com.hihonor.gameengine.databases;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Content provider over hybrid.db, shared by the app's processes. Each table takes a block of
 * match codes (getBaseMatchCode) and registers its paths (addURIMatch); calls go to the table that
 * responds to the matched code.
 */
public class HybridProvider extends ContentProvider {
    private static final String AUTHORITY_SUFFIX = ".hybrid";
    private static final int MATCH_CODE_BLOCK = 100;

    /**
     * Static, so every path registered in the process lands in one matcher. Registration goes
     * through the class's synchronized static methods.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final List<String[]> PENDING_PATHS = new ArrayList<>();
    /**
     * Starts at 100, so the first table gets codes 100 to 199, the next 200 to 299, and codes
     * below 100 belong to no block.
     */
    private static int nextBaseMatchCode = MATCH_CODE_BLOCK;
    private static String authority;

    private HybridDatabaseHelper dbHelper;

    public static String getAuthority(Context context) {
        return context.getPackageName() + AUTHORITY_SUFFIX;
    }

    /**
     * A new block of match codes for one table.
     */
    public static synchronized int getBaseMatchCode() {
        int base = nextBaseMatchCode;
        nextBaseMatchCode += MATCH_CODE_BLOCK;
        return base;
    }

    /**
     * Registers a path of this provider's authority under the code; paths registered before the
     * provider knows its authority are kept until it does.
     */
    public static synchronized void addURIMatch(String path, int code) {
        if (authority == null) {
            // The code is kept as text in the pair and parsed back by setAuthority.
            PENDING_PATHS.add(new String[] {path, String.valueOf(code)});
        } else {
            URI_MATCHER.addURI(authority, path, code);
        }
    }

    private static synchronized void setAuthority(String value) {
        // Only the first call sets the authority; later calls keep it unchanged.
        if (authority != null) {
            return;
        }
        authority = value;
        // Replays the held paths in the order they were added, then clears the list so none is
        // added twice.
        for (String[] pending : PENDING_PATHS) {
            URI_MATCHER.addURI(authority, pending[0], Integer.parseInt(pending[1]));
        }
        PENDING_PATHS.clear();
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        setAuthority(getAuthority(context));
        dbHelper = new HybridDatabaseHelper(context);
        dbHelper.addTable(new VirtualTable(dbHelper));
        return true;
    }

    private Table tableFor(int match) {
        // NO_MATCH (-1) is checked first, so no table is ever asked about an unmatched URI.
        if (match == UriMatcher.NO_MATCH) {
            return null;
        }
        // The first table that claims the code wins, so the code ranges tables respond to must not
        // overlap.
        for (Table table : dbHelper.getTables()) {
            if (table.respond(match)) {
                return table;
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = URI_MATCHER.match(uri);
        Table table = tableFor(match);
        return table == null ? null : table.query(match, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        int match = URI_MATCHER.match(uri);
        Table table = tableFor(match);
        return table == null ? null : table.getType(match, uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = URI_MATCHER.match(uri);
        Table table = tableFor(match);
        return table == null ? null : table.insert(match, uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = URI_MATCHER.match(uri);
        Table table = tableFor(match);
        return table == null ? 0 : table.delete(match, uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = URI_MATCHER.match(uri);
        Table table = tableFor(match);
        return table == null ? 0 : table.update(match, uri, values, selection, selectionArgs);
    }
}
