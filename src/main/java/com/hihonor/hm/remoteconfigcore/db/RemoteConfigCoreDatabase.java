/*
 * Declares the Room database that holds ConfigItem rows at schema version 3. It opens one database
 * file per app id, with migrations from versions 1 and 2. Callers reach the rows through
 * configItemDao.
 */
package com.hihonor.hm.remoteconfigcore.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@Database(entities = {ConfigItem.class}, version = 3)
public abstract class RemoteConfigCoreDatabase extends RoomDatabase {
    private static volatile RemoteConfigCoreDatabase INSTANCE;

    // The version 1 table lacked groupName, and existing rows get null in the new column.
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE RemoteConfigs ADD COLUMN groupName TEXT");
        }
    };

    // SQLite cannot change column constraints in place, so the table is rebuilt and its rows
    // copied to match the shape Room validates at version 3.
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // 1. 创建没有默认值的新表
            database.execSQL("CREATE TABLE RemoteConfigs_new (" + "configKey TEXT NOT NULL PRIMARY KEY, "
                    + "configValue TEXT NOT NULL, " + "groupName TEXT)");

            // 2. 复制数据
            database.execSQL("INSERT INTO RemoteConfigs_new (configKey, configValue, groupName) "
                    + "SELECT configKey, configValue, groupName FROM RemoteConfigs");

            // 3. 删除旧表
            database.execSQL("DROP TABLE RemoteConfigs");

            // 4. 重命名新表为旧表名
            database.execSQL("ALTER TABLE RemoteConfigs_new RENAME TO RemoteConfigs");
        }
    };

    // Each call builds a new database instance. The file name appends the app id, so appId "a1"
    // opens RemoteConfig.db_a1. Main-thread queries are allowed, so DAO calls may run on the UI
    // thread.
    public static RemoteConfigCoreDatabase getDatabase(final Context context, String appId) {
        return Room.databaseBuilder(
                    context.getApplicationContext(), RemoteConfigCoreDatabase.class, "RemoteConfig.db_" + appId)
                .allowMainThreadQueries()
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                .build();
    }

    public abstract ConfigItemDao configItemDao();
}
