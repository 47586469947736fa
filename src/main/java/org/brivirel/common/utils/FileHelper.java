package org.brivirel.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.brivirel.log.HLog;

/**
 * Reads what a content provider tells about a content URI.
 */
public final class FileHelper {
    private static final String TAG = "FileHelper";

    private FileHelper() {
    }

    /**
     * The file path the provider gives for the URI (its _data column); null when it gives none.
     */
    public static String getFileFromContentUri(Context context, Uri uri) {
        return queryColumn(context, uri, MediaStore.MediaColumns.DATA);
    }

    public static String getDisplayNameFromContentUri(Context context, Uri uri) {
        return queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        if (context == null || uri == null) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[] {column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            HLog.err(TAG, "query " + column + " failed", e);
        }
        return null;
    }
}
