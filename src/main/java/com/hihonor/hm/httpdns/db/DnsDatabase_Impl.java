/*
 * Concrete Room database for DnsDatabase: it creates and checks the dns_data table when the SQLite
 * file opens, hands out one shared DnsDataDao, and can wipe the table. Raw SQL goes through
 * NBSSQLiteInstrumentation.execSQL when the handle is a platform SQLiteDatabase, and through the
 * support interface's execSQL otherwise; both branches use the same statement. createOpenHelper
 * puts a RoomOpenHelper delegate into the configured open-helper factory. That delegate's
 * callbacks handle table creation, destructive drops, user callbacks and schema checks.
 */
package com.hihonor.hm.httpdns.db;

import android.database.sqlite.SQLiteDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@NBSInstrumented
public final class DnsDatabase_Impl extends DnsDatabase {
  /**
   * volatile so that the double-checked creation in dnsDataDao hands a fully built instance to
   * other threads.
   */
  private volatile DnsDataDao _dnsDataDao;

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      if (!((Object) _db instanceof SQLiteDatabase)) {
        _db.execSQL("DELETE FROM `dns_data`");
      } else {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `dns_data`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpoints the write-ahead log once the transaction has ended. VACUUM then reclaims file
      // space; SQLite cannot vacuum inside a transaction, which is why inTransaction is checked
      // first.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("VACUUM");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "VACUUM");
        }
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // dns_data is the only table watched for changes, with no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "dns_data");
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 1 must match the version declared on @Database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Checked once and reused for the three statements below.
        final boolean _isPlatformDb = (Object) _db instanceof SQLiteDatabase;
        if (!_isPlatformDb) {
          // host is the NOT NULL primary key, and ips and server_ip are the only nullable columns.
          _db.execSQL("CREATE TABLE IF NOT EXISTS `dns_data` (`host` TEXT NOT NULL, `ips` TEXT, `ttl` INTEGER NOT NULL, `modify_time` INTEGER NOT NULL, `type` INTEGER NOT NULL, `server_ip` TEXT, `is_from_cache` INTEGER NOT NULL, PRIMARY KEY(`host`))");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `dns_data` (`host` TEXT NOT NULL, `ips` TEXT, `ttl` INTEGER NOT NULL, `modify_time` INTEGER NOT NULL, `type` INTEGER NOT NULL, `server_ip` TEXT, `is_from_cache` INTEGER NOT NULL, PRIMARY KEY(`host`))");
        }
        if (!_isPlatformDb) {
          _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        }
        if (!_isPlatformDb) {
          // Stores the schema identity hash that RoomOpenHelper compares against on later opens.
          _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b405b3c4a58221f79bd8c99c45604ca9')");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b405b3c4a58221f79bd8c99c45604ca9')");
        }
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("DROP TABLE IF EXISTS `dns_data`");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `dns_data`");
        }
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
        // Keeps the opened handle in mDatabase and sets up change tracking on it before user
        // onOpen callbacks run.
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
        // Drops any full-text search sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected shape of dns_data: seven columns with their types and NOT NULL flags, host
        // at primary key position 1, and no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsDnsData = new HashMap<String, TableInfo.Column>(7);
        _columnsDnsData.put("host", new TableInfo.Column("host", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDnsData.put("ips", new TableInfo.Column("ips", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDnsData.put("ttl", new TableInfo.Column("ttl", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDnsData.put("modify_time", new TableInfo.Column("modify_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDnsData.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDnsData.put("server_ip", new TableInfo.Column("server_ip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDnsData.put("is_from_cache", new TableInfo.Column("is_from_cache", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDnsData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDnsData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDnsData = new TableInfo("dns_data", _columnsDnsData, _foreignKeysDnsData, _indicesDnsData);
        final TableInfo _existingDnsData = TableInfo.read(_db, "dns_data");
        // Any difference from the table found on disk fails validation with a message showing both
        // shapes; RoomOpenHelper then refuses to open the database.
        if (!_infoDnsData.equals(_existingDnsData)) {
          return new RoomOpenHelper.ValidationResult(false, "dns_data(com.hihonor.hm.httpdns.data.entity.DnsData).\n"
                  + " Expected:\n" + _infoDnsData + "\n"
                  + " Found:\n" + _existingDnsData);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b405b3c4a58221f79bd8c99c45604ca9", "b5da3c18b68b15b44a4d74409d952ddb");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The open helper comes from the factory in the configuration and uses the database name set
    // by the builder.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public DnsDataDao dnsDataDao() {
    // Double-checked locking: the fast path reads the volatile field without a lock, and the lock
    // ensures only one DnsDataDao_Impl exists even when threads race on first use.
    if (_dnsDataDao != null) {
      return _dnsDataDao;
    } else {
      synchronized(this) {
        if(_dnsDataDao == null) {
          _dnsDataDao = new DnsDataDao_Impl(this);
        }
        return _dnsDataDao;
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to its required converters, which is an empty list here.
    _typeConvertersMap.put(DnsDataDao.class, DnsDataDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
