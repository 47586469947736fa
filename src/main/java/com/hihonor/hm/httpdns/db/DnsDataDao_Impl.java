/*
 * Implements DnsDataDao against the RoomDatabase passed in, turning each call into SQL on
 * dns_data. Writes run inside a transaction that commits only if setTransactionSuccessful is
 * reached, so an exception rolls the work back. Reads bind their arguments to a pooled
 * RoomSQLiteQuery and map each cursor row to a new DnsData. The cursor is closed and the query
 * released in finally. The ips list passes through StringConverter in both directions, so stored
 * text must follow that converter's format.
 */
package com.hihonor.hm.httpdns.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hihonor.hm.httpdns.data.entity.DnsData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DnsDataDao_Impl implements DnsDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DnsData> __insertionAdapterOfDnsData;

  /**
   * Turns the ips list into one TEXT column value on write and back into the entity property on
   * read.
   */
  private final StringConverter __stringConverter = new StringConverter();

  /**
   * A reusable DELETE statement: acquire hands out a compiled statement, and release returns it
   * for the next deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DnsDataDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDnsData = new EntityInsertionAdapter<DnsData>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the parameter indexes used in bind: 1 host, 2 ips, 3 ttl, 4
        // modify_time, 5 type, 6 server_ip, 7 is_from_cache.
        return "INSERT OR REPLACE INTO `dns_data` (`host`,`ips`,`ttl`,`modify_time`,`type`,`server_ip`,`is_from_cache`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final DnsData value) {
        // Null strings are bound as SQL NULL. The schema allows this for ips and server_ip but not
        // for host.
        if (value.getHost() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getHost());
        }
        // ips is serialised by StringConverter first, and a null result is stored as NULL.
        final String _tmp = __stringConverter.convertToDatabaseValue(value.getIps());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        // Numeric fields are bound with no null check, to match the NOT NULL INTEGER columns.
        statement.bindLong(3, value.getTtl());
        statement.bindLong(4, value.getModifyTime());
        statement.bindLong(5, value.getType());
        if (value.getServerIp() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getServerIp());
        }
        statement.bindLong(7, value.getIsFromCache());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM dns_data";
        return _query;
      }
    };
  }

  @Override
  public void insertOrUpdate(final List<DnsData> list) {
    // Rejects calls made from inside a suspending transaction, because this method uses blocking
    // transactions.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go into one transaction. If any insert throws, endTransaction runs without
      // setTransactionSuccessful and rolls back the whole list.
      __insertionAdapterOfDnsData.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DnsData load(final String host) {
    final String _sql = "SELECT * FROM dns_data WHERE host=?";
    // The query is taken from Room's shared pool with one argument slot and must be released after
    // use, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null host binds NULL, and host = NULL is never true in SQL, so this call then returns
    // null.
    if (host == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, host);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name; a missing column throws rather than reading the
      // wrong field.
      final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
      final int _cursorIndexOfIps = CursorUtil.getColumnIndexOrThrow(_cursor, "ips");
      final int _cursorIndexOfTtl = CursorUtil.getColumnIndexOrThrow(_cursor, "ttl");
      final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfServerIp = CursorUtil.getColumnIndexOrThrow(_cursor, "server_ip");
      final int _cursorIndexOfIsFromCache = CursorUtil.getColumnIndexOrThrow(_cursor, "is_from_cache");
      final DnsData _result;
      // host is the primary key, so at most one row can match; when no row matches, the result is
      // null.
      if (_cursor.moveToFirst()) {
        _result = new DnsData();
        final String _tmpHost;
        if (_cursor.isNull(_cursorIndexOfHost)) {
          _tmpHost = null;
        } else {
          _tmpHost = _cursor.getString(_cursorIndexOfHost);
        }
        _result.setHost(_tmpHost);
        final String _tmpIps;
        if (_cursor.isNull(_cursorIndexOfIps)) {
          _tmpIps = null;
        } else {
          _tmpIps = _cursor.getString(_cursorIndexOfIps);
        }
        // StringConverter rebuilds ips from its text and receives null when the column is NULL.
        _result.setIps(__stringConverter.convertToEntityProperty(_tmpIps));
        // NOT NULL INTEGER columns are read without null checks.
        _result.setTtl(_cursor.getLong(_cursorIndexOfTtl));
        _result.setModifyTime(_cursor.getLong(_cursorIndexOfModifyTime));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        final String _tmpServerIp;
        if (_cursor.isNull(_cursorIndexOfServerIp)) {
          _tmpServerIp = null;
        } else {
          _tmpServerIp = _cursor.getString(_cursorIndexOfServerIp);
        }
        _result.setServerIp(_tmpServerIp);
        _result.setIsFromCache(_cursor.getInt(_cursorIndexOfIsFromCache));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DnsData> load(final List<String> hosts) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM dns_data WHERE host IN (");
    // hosts must not be null. Its size sets both the placeholder count and the argument slots; for
    // example, three hosts give IN (?,?,?) bound at indexes 1 to 3.
    final int _inputSize = hosts.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0 + _inputSize);
    int _argIndex = 1;
    // Binds in list order; a null entry binds NULL and matches nothing. A duplicate host still
    // returns its row once, because each row is tested once against the list.
    for (String _item : hosts) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
      final int _cursorIndexOfIps = CursorUtil.getColumnIndexOrThrow(_cursor, "ips");
      final int _cursorIndexOfTtl = CursorUtil.getColumnIndexOrThrow(_cursor, "ttl");
      final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfServerIp = CursorUtil.getColumnIndexOrThrow(_cursor, "server_ip");
      final int _cursorIndexOfIsFromCache = CursorUtil.getColumnIndexOrThrow(_cursor, "is_from_cache");
      // The list is sized from the row count, and rows come in the order SQLite returns them, not
      // the order of hosts. With no matches the list is empty, never null.
      final List<DnsData> _result = new ArrayList<DnsData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DnsData _item_1;
        _item_1 = new DnsData();
        final String _tmpHost;
        if (_cursor.isNull(_cursorIndexOfHost)) {
          _tmpHost = null;
        } else {
          _tmpHost = _cursor.getString(_cursorIndexOfHost);
        }
        _item_1.setHost(_tmpHost);
        final String _tmpIps;
        if (_cursor.isNull(_cursorIndexOfIps)) {
          _tmpIps = null;
        } else {
          _tmpIps = _cursor.getString(_cursorIndexOfIps);
        }
        _item_1.setIps(__stringConverter.convertToEntityProperty(_tmpIps));
        _item_1.setTtl(_cursor.getLong(_cursorIndexOfTtl));
        _item_1.setModifyTime(_cursor.getLong(_cursorIndexOfModifyTime));
        _item_1.setType(_cursor.getInt(_cursorIndexOfType));
        final String _tmpServerIp;
        if (_cursor.isNull(_cursorIndexOfServerIp)) {
          _tmpServerIp = null;
        } else {
          _tmpServerIp = _cursor.getString(_cursorIndexOfServerIp);
        }
        _item_1.setServerIp(_tmpServerIp);
        _item_1.setIsFromCache(_cursor.getInt(_cursorIndexOfIsFromCache));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DnsData> loadAll() {
    final String _sql = "SELECT * FROM dns_data";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
      final int _cursorIndexOfIps = CursorUtil.getColumnIndexOrThrow(_cursor, "ips");
      final int _cursorIndexOfTtl = CursorUtil.getColumnIndexOrThrow(_cursor, "ttl");
      final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfServerIp = CursorUtil.getColumnIndexOrThrow(_cursor, "server_ip");
      final int _cursorIndexOfIsFromCache = CursorUtil.getColumnIndexOrThrow(_cursor, "is_from_cache");
      // An empty table gives an empty list, not null.
      final List<DnsData> _result = new ArrayList<DnsData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DnsData _item;
        _item = new DnsData();
        final String _tmpHost;
        if (_cursor.isNull(_cursorIndexOfHost)) {
          _tmpHost = null;
        } else {
          _tmpHost = _cursor.getString(_cursorIndexOfHost);
        }
        _item.setHost(_tmpHost);
        final String _tmpIps;
        if (_cursor.isNull(_cursorIndexOfIps)) {
          _tmpIps = null;
        } else {
          _tmpIps = _cursor.getString(_cursorIndexOfIps);
        }
        _item.setIps(__stringConverter.convertToEntityProperty(_tmpIps));
        _item.setTtl(_cursor.getLong(_cursorIndexOfTtl));
        _item.setModifyTime(_cursor.getLong(_cursorIndexOfModifyTime));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        final String _tmpServerIp;
        if (_cursor.isNull(_cursorIndexOfServerIp)) {
          _tmpServerIp = null;
        } else {
          _tmpServerIp = _cursor.getString(_cursorIndexOfServerIp);
        }
        _item.setServerIp(_tmpServerIp);
        _item.setIsFromCache(_cursor.getInt(_cursorIndexOfIsFromCache));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final List<String> hosts) {
    // The SQL depends on the list size, so a new statement is compiled on every call rather than
    // taken from a shared one as in deleteAll.
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM dns_data WHERE host IN (");
    final int _inputSize = hosts.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : hosts) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The delete commits only if executeUpdateDelete returns normally; its count of affected rows
    // is not used.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally, so it goes back
    // for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * No converters are required at the DAO level, since this class creates its own StringConverter
   * directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
