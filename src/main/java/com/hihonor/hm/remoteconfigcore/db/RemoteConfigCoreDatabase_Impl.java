/*
 * Implements the abstract database for Room. It supplies the open helper that creates, migrates
 * and validates the RemoteConfigs table, the invalidation tracker for that table, table clearing,
 * and a lazily built DAO. Room calls createOpenHelper when the database is first opened. The
 * delegate's createAllTables runs for a fresh file, and onValidateSchema checks the table after
 * opening or migrating. The columns expected there must therefore match both the CREATE statement
 * and the table left by MIGRATION_2_3.
 */
package com.hihonor.hm.remoteconfigcore.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RemoteConfigCoreDatabase_Impl extends RemoteConfigCoreDatabase {
  /**
   * Volatile so the double-checked creation in configItemDao publishes a fully built DAO to other
   * threads.
   */
  private volatile ConfigItemDao _configItemDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 3 must equal the @Database version. The two hash strings passed at the end
    // are compared with the value stored in room_master_table to detect a schema mismatch.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column list mirrors ConfigItem: key and value are NOT NULL, groupName is nullable,
        // and configKey is the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RemoteConfigs` (`configKey` TEXT NOT NULL, `configValue` TEXT NOT NULL, `groupName` TEXT, PRIMARY KEY(`configKey`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity under id 42 so later opens can compare against it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '031a05617ff9b1b6eddf1df087f7ad32')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs for destructive migration. Registered callbacks are told only after the table is
        // dropped.
        _db.execSQL("DROP TABLE IF EXISTS `RemoteConfigs`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set up before the user callbacks run, so
        // those callbacks see a usable database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before any migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected shape is three TEXT columns: configKey NOT NULL at primary-key position 1,
        // configValue NOT NULL, and groupName nullable, with no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsRemoteConfigs = new HashMap<String, TableInfo.Column>(3);
        _columnsRemoteConfigs.put("configKey", new TableInfo.Column("configKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteConfigs.put("configValue", new TableInfo.Column("configValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteConfigs.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRemoteConfigs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRemoteConfigs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRemoteConfigs = new TableInfo("RemoteConfigs", _columnsRemoteConfigs, _foreignKeysRemoteConfigs, _indicesRemoteConfigs);
        final TableInfo _existingRemoteConfigs = TableInfo.read(_db, "RemoteConfigs");
        // Any difference from the table actually on disk fails validation, with a message that
        // prints both the expected and found shapes.
        if (! _infoRemoteConfigs.equals(_existingRemoteConfigs)) {
          return new RoomOpenHelper.ValidationResult(false, "RemoteConfigs(com.hihonor.hm.remoteconfigcore.db.ConfigItem).\n"
                  + " Expected:\n" + _infoRemoteConfigs + "\n"
                  + " Found:\n" + _existingRemoteConfigs);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "031a05617ff9b1b6eddf1df087f7ad32", "7ce98587ac5f074b45d4a3b0bbdbb83b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only RemoteConfigs is observed for change notifications.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RemoteConfigs");
  }

  @Override
  public void clearAllTables() {
    // Must not run on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RemoteConfigs`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete, a full WAL checkpoint runs, followed by VACUUM when no transaction is
      // open, to shrink the file on disk.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ConfigItemDao configItemDao() {
    // Fast path without locking. The synchronized block re-checks, so concurrent first calls still
    // create only one DAO.
    if (_configItemDao != null) {
      return _configItemDao;
    } else {
      synchronized(this) {
        if(_configItemDao == null) {
          _configItemDao = new ConfigItemDao_Impl(this);
        }
        return _configItemDao;
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the type converters the DAO needs so Room can check they were supplied.
    _typeConvertersMap.put(ConfigItemDao.class, ConfigItemDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
