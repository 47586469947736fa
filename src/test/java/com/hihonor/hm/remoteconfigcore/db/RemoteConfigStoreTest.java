package com.hihonor.hm.remoteconfigcore.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The remote-config store (its Room database, one file per app id): a successful answer replaces
 * the whole set, and a file of schema version 2 opens through the migrations with its rows kept.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigStoreTest {
    @Test
    public void anAnswerReplacesTheSetAndIsReadByGroupAndKey() {
        Context context = RuntimeEnvironment.getApplication();
        RemoteConfigCoreDbHelper db = new RemoteConfigCoreDbHelper(context, "app1");
        db.insertAll(Arrays.asList(new ConfigItem("old", "1", "g1"), new ConfigItem("kept", "1", "g1")));

        // As RemoteConfigCallback stores a success: clear, then the server's set.
        db.clear();
        db.insertAll(Arrays.asList(new ConfigItem("kept", "2", "g1"), new ConfigItem("other", "3", "g2")));

        assertEquals(2, db.getAll().size());
        assertNull(db.getByKey("old"));
        assertEquals("2", db.getByKey("kept").getValue());
        List<ConfigItem> g2 = db.getAllByGroupName("g2");
        assertEquals(1, g2.size());
        assertEquals("other", g2.get(0).getKey());
        // Another app id has a file of its own.
        assertEquals(0, new RemoteConfigCoreDbHelper(context, "app2").getAll().size());
    }

    @Test
    public void aVersionTwoFileIsMigratedWithItsRows() {
        Context context = RuntimeEnvironment.getApplication();
        String name = "RemoteConfig.db_old";
        SQLiteDatabase old = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE RemoteConfigs (configKey TEXT NOT NULL DEFAULT '' PRIMARY KEY, "
                + "configValue TEXT NOT NULL DEFAULT '', groupName TEXT)");
        ContentValues row = new ContentValues();
        row.put("configKey", "k");
        row.put("configValue", "v");
        row.put("groupName", "g");
        old.insert("RemoteConfigs", null, row);
        old.setVersion(2);
        old.close();

        RemoteConfigCoreDbHelper db = new RemoteConfigCoreDbHelper(context, "old");

        ConfigItem item = db.getByKey("k");
        assertEquals("v", item.getValue());
        assertEquals("g", item.getGroupName());
    }
}
