/*
 * Opens the app database through its shared helper and checks that a new database is at version 3
 * and holds exactly the app, channel config and local dialog config tables.
 */
package com.hihonor.gameengine.databases;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppSQLiteOpenHelperTest {

    private static List<String> tables(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        // Lists table names in sorted order, leaving out the two bookkeeping tables so the result
        // holds only the app's own.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN (?, ?)"
                + " ORDER BY name", new String[] {"android_metadata", "sqlite_sequence"})) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    @Test
    public void newDatabaseHasTheAppAndConfigTables() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = AppSQLiteOpenHelper.getInstance(context).getWritableDatabase();
        assertEquals(3, db.getVersion());
        // The expected names must be in the same order the query sorts them.
        assertEquals(List.of(AppTable.TABLE_NAME_APPS, ChannelConfigTable.TABLE_NAME_CHANNEL_CONFIG,
                LocalDialogConfigTable.TABLE_NAME_LOCAL_CONFIG), tables(db));
    }
}
