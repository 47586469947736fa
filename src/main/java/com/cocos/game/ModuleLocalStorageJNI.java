/*
 * Key-value storage over an SQLite table named data, with key, value and size columns, for native
 * callers. init opens the database and sums the stored sizes into currentSize, and each later
 * write, delete or clear adjusts that running total instead of querying again. A write is refused
 * when the total, counted in characters, would pass limitSize. A game state listener creates the
 * native side on the move from state 0 to 1, and closes the database and destroys the native side
 * on any move into state 0.
 */
package com.cocos.game;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cocos.runtime.LocalStorageManager;

public final class ModuleLocalStorageJNI {

    static {
        NativeInit();
    }

    //单位：字节
    public long limitSize = 10 * 1024 * 1024;
    //当前使用大小
    public long currentSize = 0;
    /**
     * Null until init opens it, and set back to null when the game state returns to 0.
     */
    public SQLiteDatabase database;

    private static native void NativeInit();

    private native void nativeCreate(long gameSystemPtr);

    private native void nativeDestroy(long gameSystemPtr);

    public ModuleLocalStorageJNI(final GameSystemJNI gameSystem) {
        gameSystem.addGameStateChangeListener(new CocosGameHandleV2.GameStateChangeListener() {

            @Override
            public void onStateChanged(int prev, int state) {
                // Only the 0-to-1 transition creates the native side; a move into state 0 from any
                // state closes the database before destroying it.
                if (prev == 0 && state == 1) {
                    nativeCreate(gameSystem.getJNIPtr());
                } else if (state == 0) {
                    _closeDatabaseSQLite();
                    nativeDestroy(gameSystem.getJNIPtr());
                }
            }

            @Override
            public void preStateChange(int prev, int state) {
            }

            @Override
            public void onFailure(int errorCode, int nativeError, Throwable exception) {
            }
        });
    }

    public void init(Activity activity, String dbName, int limitSize) {
        // The argument is in megabytes, so 5 becomes 5242880.
        this.limitSize = limitSize * 1024 * 1024;

        LocalStorageManager.LocalStorageDbHelper dataBaseOpenHelper = new LocalStorageManager.LocalStorageDbHelper(activity, dbName);
        database = dataBaseOpenHelper.getWritableDatabase();
        long size = 0;
        try {
            // If the query fails, the total stays at 0.
            Cursor cursor = database.rawQuery("select sum(size) as currentSize from data", null);
            if (cursor.moveToNext()) {
                size = cursor.getLong(cursor.getColumnIndex("currentSize"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        currentSize = size;
    }

    private void _closeDatabaseSQLite() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    //当前存储的大小
    private long _getCurrentSize() {
        return currentSize;
    }

    //允许的最大存储空间
    private long _getLimitSize() {
        return limitSize;
    }

    private int _getLength() {
        int length = 0;
        try {
            Cursor cursor = database.rawQuery("select count(*) as nums from data", null);
            if (cursor.moveToNext()) {
                length = cursor.getInt(cursor.getColumnIndex("nums"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length;
    }

    private String _getItem(String key) {
        return LocalStorageManager.queryValue(database, key);
    }

    /**
     * The new total is currentSize minus the old value's length when the key exists, or plus the
     * key length when it is new, then plus the new value length. For example, a total of 100 with
     * a new 3-character key and a 10-character value gives 113; replacing that value with 4
     * characters gives 113 - 10 + 4 = 107.
     */
    private boolean _setItem(String key, String value) {
        long size = -1;
        if (true) {
            long limitSize = this.limitSize;
            long currentSize = this.currentSize;
            try {
                long setValSize = value.length();
                long setKeySize = key.length();

                String orgValue = LocalStorageManager.queryValue(database, key);

                long size0 = currentSize;
                if (orgValue != null) {
                    size0 -= orgValue.length();
                } else {
                    size0 += setKeySize;
                }

                long size1 = size0 + setValSize;
                if (size1 <= limitSize) {
                    String sql = "replace into data('key', 'value', 'size')values(?,?, ?)";
                    // The size column stores key plus value length, which _removeItem later
                    // subtracts.
                    database.execSQL(sql, new Object[]{key, value, setValSize + setKeySize});
                    size = size1;
                } else {
                    Log.e("rt_local_storage_java", "setItem:fail exceed storage max number of char " + limitSize);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // size stays -1 when the limit is exceeded or any step throws, so the field changes only
        // after a successful write.
        if (size >= 0) {
            currentSize = size;
            return true;
        }
        return false;
    }

    /**
     * The row's stored size is read before the delete so the total drops by exactly that amount; a
     * missing key leaves itemSize at -1, and the method returns false without touching the total.
     */
    private boolean _removeItem(String key) {
        long size = -1;
        if (true) {
            try {
                Cursor cursor = database.rawQuery("select size from data where data.'key'=?", new String[]{key});
                long itemSize = -1;
                try {
                    if (cursor.moveToNext()) {
                        itemSize = cursor.getLong(cursor.getColumnIndex("size"));
                        database.execSQL("delete from data where data.'key'=?", new Object[]{key});
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                size = itemSize;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (size >= 0) {
            currentSize -= size;
            return true;
        }
        return false;
    }

    private boolean _clear() {
        boolean fResult = false;
        if (true) {
            try {
                database.execSQL("delete from data");
                fResult = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (fResult) {
            currentSize = 0;
            return true;
        }
        return false;
    }

    /**
     * Walks the rows in the order the query returns them until it reaches the index; an index
     * outside 0 to count - 1, or a failure, gives null.
     */
    private String _getKey(int index) {
        String key = null;
        if (true) {
            try {
                Cursor cursor = database.rawQuery("select data.'key' from data order by 'rowid' asc", null);
                if (index >= 0 && index < cursor.getCount()) {
                    int i = 0;
                    while (cursor.moveToNext()) {
                        if (i == index) {
                            key = cursor.getString(cursor.getColumnIndex("key"));
                            break;
                        }
                        i++;
                    }
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return key;
    }
}
