package com.hihonor.gameengine.databases;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Base of the tables served by HybridProvider: no upgrade steps and no MIME types unless a table
 * adds them, and a helper to add a condition to a selection.
 */
public abstract class AbstractTable implements Table {
    /**
     * The selection with the extra condition added by AND; just the extra one when there was none.
     */
    protected static String appendSelection(String selection, String extra) {
        if (TextUtils.isEmpty(selection)) {
            return extra;
        }
        return "(" + selection + ") AND (" + extra + ")";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public String getType(int match, Uri uri) {
        return null;
    }
}
