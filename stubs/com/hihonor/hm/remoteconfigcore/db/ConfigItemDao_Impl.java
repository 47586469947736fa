// Stand-in: the Room implementation of ConfigItemDao, as Room's annotation processor would make it
// (the app's RemoteConfigCoreDatabase_Impl creates it; the build runs no processor).
package com.hihonor.hm.remoteconfigcore.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs each write (insert, insertAll, delete, clear) in a Room transaction that is marked
 * successful only after the statement finishes, so an exception rolls it back, and clear hands its
 * shared DELETE statement back afterwards either way. Reads bind their argument, with null bound
 * as SQL NULL, so a null key or group name matches no rows. All reads then go through queryList,
 * which looks up the three columns by name and throws if one is missing. It builds one ConfigItem
 * per row and always closes the cursor and releases the query. getByKey gives null when no row
 * matches.
 */
public final class ConfigItemDao_Impl implements ConfigItemDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<ConfigItem> __insertionAdapterOfConfigItem;

    private final EntityDeletionOrUpdateAdapter<ConfigItem> __deletionAdapterOfConfigItem;

    private final SharedSQLiteStatement __preparedStmtOfClear;

    public ConfigItemDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfConfigItem = new EntityInsertionAdapter<ConfigItem>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `RemoteConfigs` (`configKey`,`configValue`,`groupName`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement, final ConfigItem value) {
                bindNullable(statement, 1, value.getKey());
                bindNullable(statement, 2, value.getValue());
                bindNullable(statement, 3, value.getGroupName());
            }
        };
        this.__deletionAdapterOfConfigItem = new EntityDeletionOrUpdateAdapter<ConfigItem>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `RemoteConfigs` WHERE `configKey` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement, final ConfigItem value) {
                bindNullable(statement, 1, value.getKey());
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM RemoteConfigs";
            }
        };
    }

    private static void bindNullable(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClear.release(_stmt);
        }
    }

    @Override
    public void delete(final ConfigItem item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfConfigItem.handle(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<ConfigItem> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RemoteConfigs", 0);
        return queryList(_statement);
    }

    @Override
    public List<ConfigItem> getAllByGroupName(final String groupName) {
        final RoomSQLiteQuery _statement =
                RoomSQLiteQuery.acquire("SELECT * FROM RemoteConfigs WHERE groupName = ?", 1);
        bindNullable(_statement, 1, groupName);
        return queryList(_statement);
    }

    @Override
    public ConfigItem getByKey(final String key) {
        final RoomSQLiteQuery _statement =
                RoomSQLiteQuery.acquire("SELECT * FROM RemoteConfigs WHERE configKey = ? LIMIT 1", 1);
        bindNullable(_statement, 1, key);
        final List<ConfigItem> _result = queryList(_statement);
        return _result.isEmpty() ? null : _result.get(0);
    }

    private static void bindNullable(RoomSQLiteQuery statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    private List<ConfigItem> queryList(final RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "configKey");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "configValue");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            final List<ConfigItem> _result = new ArrayList<ConfigItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ConfigItem _item = new ConfigItem();
                _item.setKey(_cursor.isNull(_cursorIndexOfKey) ? null : _cursor.getString(_cursorIndexOfKey));
                _item.setValue(_cursor.isNull(_cursorIndexOfValue) ? null : _cursor.getString(_cursorIndexOfValue));
                _item.setGroupName(
                        _cursor.isNull(_cursorIndexOfGroupName) ? null : _cursor.getString(_cursorIndexOfGroupName));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(final ConfigItem item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfConfigItem.insert(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<ConfigItem> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfConfigItem.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
