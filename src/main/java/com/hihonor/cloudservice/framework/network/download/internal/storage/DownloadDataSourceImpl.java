/*
 * Persists download tasks and their slices in an SQLite database and turns rows back into
 * DownloadTask and DownloadSlice objects. A single shared instance opens the database once, first
 * moving the database file into device-protected storage and remembering in preferences that the
 * move is done. If opening fails, the database stays null, and each public method then returns
 * early with nothing, null or an empty list, either itself or through the method it delegates to.
 * Writes compile a statement, run it inside a transaction and end that transaction in a finally
 * block. Reads pass cursor rows through the Tmp beans and StorageUtil conversions, and SQL errors
 * are logged and swallowed rather than thrown.
 */
package com.hihonor.cloudservice.framework.network.download.internal.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.hihonor.cloudservice.framework.network.download.internal.core.DownloadSlice;
import com.hihonor.cloudservice.framework.network.download.internal.core.DownloadTask;
import com.hihonor.cloudservice.framework.network.download.internal.utils.HiAppLog;
import com.hihonor.cloudservice.framework.network.download.internal.utils.StorageUtil;
import com.hihonor.cloudservice.framework.network.download.internal.utils.StringUtils;
import com.hihonor.framework.common.IoUtils;
import com.hihonor.framework.common.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Only one instance exists per process, created lazily by getInstance and kept for the process's
 * lifetime; close releases the database but never clears the instance.
 */
public class DownloadDataSourceImpl extends DownloadDataSource {
    private static final String TAG = "DownloadDataSourceImpl";
    /**
     * Preferences file in device-protected storage holding one boolean per database name, set to
     * true once that database file has been moved.
     */
    private static final String MOVE_RECORDS_PREFS = "download_move2DE_records";
    /**
     * Null when the context was null, when opening failed, or after close; every database access
     * is guarded by isDatabaseAvailable.
     */
    private SQLiteDatabase database;
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile DownloadDataSourceImpl instance;
    /**
     * Schema version handed to DownloadDataDbHelper when the database is opened.
     */
    private static int dbVersion = 1;

    /**
     * With a null context the constructor returns before opening anything, and the cached instance
     * keeps a null database, so later getInstance calls return an instance whose methods all do
     * nothing.
     */
    private DownloadDataSourceImpl(Context context) {
        if (context == null) {
            Logger.e(TAG, "context is null, must call init method to set context");
            return;
        }
        // 数据库迁移到设备加密存储区后才使用该存储区的context
        Context db2user = context;
        // Both the migration flag and, after a move, the database itself live in device-protected
        // storage, so they are reachable through this context.
        Context protectedContext = context.createDeviceProtectedStorageContext();
        SharedPreferences movePrefs = protectedContext.getSharedPreferences(MOVE_RECORDS_PREFS, Context.MODE_PRIVATE);
        // The flag is read first so the move is tried only until it succeeds; if moveDatabaseFrom
        // returns false, db2user stays the original context and the move is tried again the next
        // time an instance is built.
        if (!movePrefs.getBoolean("DownloadData.db", false)) {
            if (protectedContext.moveDatabaseFrom(context, "DownloadData.db")) {
                SharedPreferences.Editor editor = movePrefs.edit();
                editor.putBoolean("DownloadData.db", true);
                // apply writes the flag asynchronously; db2user is switched right away without
                // waiting for the write to land.
                editor.apply();
                HiAppLog.i(TAG, "the package file has moved to user_de");
                db2user = protectedContext;
            }
        } else {
            HiAppLog.i(TAG, "the db has moved!");
            db2user = protectedContext;
        }

        // getWritableDatabase lets the helper create or upgrade the file on first use; a
        // SQLiteException here leaves database null instead of failing construction.
        try {
            database = new DownloadDataDbHelper(db2user, "DownloadData.db", null, dbVersion
            ).getWritableDatabase();
        } catch (SQLiteException exception) {
            HiAppLog.w(TAG, "the sqlite is not available! and exception name =" + exception.getClass().getSimpleName());
            HiAppLog.i(TAG, "this time for dbWriting, dbWrite == null");
        }
    }

    /**
     * Every read and write method calls this first, because a failed open or a close leaves the
     * field null.
     */
    private boolean isDatabaseAvailable() {
        return database != null;
    }

    /**
     * The context is used only by the call that builds the instance; on later calls it is ignored,
     * even if it differs.
     */
    public static DownloadDataSourceImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadDataSourceImpl.class) {
                if (instance == null) {
                    instance = new DownloadDataSourceImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void close() {
        // Repeated close calls are harmless because the second one finds the field already null.
        if (!isDatabaseAvailable()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return;
        }
        IoUtils.closeSecure(database);
        // Nulling the field turns every later method into a no-op; nothing reopens the database,
        // since the singleton is never rebuilt.
        database = null;
    }

    /**
     * Narrative:     更新slice的数据，在数据库中是哪个taskId+sliceId确定
     *
     * @param slice updateSlice
     */
    @Override
    public void updateSlice(DownloadSlice slice) {
        if (!isDatabaseAvailable()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return;
        }
        // The slice is converted to its storage form before the try, so a failure in the
        // conversion is not caught by the SQLException handler below.
        TmpDownloadSlice tmpSlice = StorageUtil.changeToSliceDB(slice);
        try {
            // Placeholders 1 to 6 are the SET columns, filled by toRecord. Placeholders 7 and 8
            // are the WHERE key, taken from the same converted slice, so the row is located by the
            // slice's own taskId and sliceId. If no row matches, the update changes nothing and
            // raises no error.
            String updateSliceSql = "update download_slice set taskId =?,sliceId =?,start=?,end =?,finished =?," +
                    "manager =? where taskId =? AND sliceId =?";
            SQLiteStatement sliceSql = database.compileStatement(updateSliceSql);
            database.beginTransaction();
            // Clearing the bindings means that any placeholder toRecord leaves unbound runs as
            // NULL.
            sliceSql.clearBindings();
            tmpSlice.toRecord(sliceSql);
            sliceSql.bindLong(7, tmpSlice.getTaskId());
            sliceSql.bindLong(8, tmpSlice.getSliceId());
            sliceSql.execute();
            // Without this call, the endTransaction in the finally block rolls the update back.
            database.setTransactionSuccessful();
        } catch (SQLException exception) {
            HiAppLog.i(TAG, "queryTask is failed!");
        } finally {
            // endTransaction commits or rolls back depending on whether setTransactionSuccessful
            // ran, and its own failure is caught so it never escapes.
            try {
                database.endTransaction();
            } catch (SQLiteException exception) {
                HiAppLog.i(TAG, "when endTransaction has error! this time is deleteSlice");
            }
        }

    }

    /**
     * Narrative:     更新task的数据，在数据库中是哪个taskId确定
     *
     * @param task updateTask
     */
    @Override
    public void updateTask(DownloadTask task) {
        if (!isDatabaseAvailable()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return;
        }
        TmpDownloadTask tmpTask = StorageUtil.changeToTaskDB(task);
        try {
            // Fifteen SET placeholders are filled by StorageUtil.toRecord in column order, and the
            // sixteenth, in the WHERE clause, is bound separately below.
            String updateTaskSql = "update download_task set taskId =?,name =?,progress =?,fileSize =?,bakFileSize =?," +
                    "alreadyDownloadSize =?," +
                    "filePath =?,downloadRate =?,comment =?,status =?,isInterrupt =?,interruptReason =?,fileSha256 =?," +
                    "startPostition =?,manager =? where taskId =?";
            SQLiteStatement taskSql = database.compileStatement(updateTaskSql);
            database.beginTransaction();
            taskSql.clearBindings();
            StorageUtil.toRecord(taskSql, tmpTask);
            // The WHERE key comes from tmpTask.getId(), which must hold the same value stored in
            // the taskId column for the update to hit a row.
            taskSql.bindLong(16, tmpTask.getId());
            taskSql.execute();
            database.setTransactionSuccessful();
        } catch (SQLException exception) {
            HiAppLog.i(TAG, "updateTask is failed!");
        } finally {
            try {
                database.endTransaction();
            } catch (SQLiteException exception) {
                HiAppLog.i(TAG, "when endTransaction has error! this time is update");
            }
        }
    }

    /**
     * Narrative：     插入一条slice记录
     *
     * @param slice 插入的slice
     */
    @Override
    public void inserSlice(DownloadSlice slice) {
        if (!isDatabaseAvailable()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return;
        }
        TmpDownloadSlice tmpSlice = StorageUtil.changeToSliceDB(slice);
        try {
            // Six columns are listed to match the six placeholders bound by toRecord.
            String insertSlice = "insert into download_slice ( taskId,sliceId,start,end,finished,manager ) VALUES" +
                    " (?,?,?,?,?,?)";
            SQLiteStatement sliceSql = database.compileStatement(insertSlice);
            database.beginTransaction();
            sliceSql.clearBindings();
            tmpSlice.toRecord(sliceSql);
            sliceSql.execute();
            database.setTransactionSuccessful();
        } catch (SQLiteConstraintException constraintException) {
            constraintException.toString();
        } catch (SQLException exception) {
            HiAppLog.i(TAG, "queryTask is failed!");
        } finally {
            try {
                database.endTransaction();
            } catch (SQLiteException exception) {
                HiAppLog.i(TAG, "when endTransaction has error! this time is inserSlice");
            }
        }
    }


    /**
     * Narrative:     插入一条task记录
     *
     * @param task insertTask
     */
    public void insertTask(TmpDownloadTask task) {
        if (!isDatabaseAvailable()) {
            HiAppLog.i(TAG, "the db is not available and return");
            return;
        }
        try {
            // Column list and the fifteen placeholders follow the same order that
            // StorageUtil.toRecord binds for updateTask, so one binder serves both statements.
            String insertTask = "insert into download_task ( taskId,name,progress,fileSize,bakFileSize," +
                    "alreadyDownloadSize,"
                    + "filePath,downloadRate,comment,status,isInterrupt,interruptReason,fileSha256,startPostition," +
                    "manager ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            SQLiteStatement taskSql = database.compileStatement(insertTask);
            database.beginTransaction();
            taskSql.clearBindings();
            StorageUtil.toRecord(taskSql, task);
            taskSql.execute();
            database.setTransactionSuccessful();
        } catch (SQLiteConstraintException constraintException) {
            HiAppLog.i(" SQLiteTask", constraintException.toString());
        } catch (SQLException exception) {
            HiAppLog.i("SQLiteTask", exception.toString());
        } finally {
            try {
                database.endTransaction();
            } catch (SQLiteException exception) {
                HiAppLog.i(TAG, "when endTransaction has error!," + "this time is insert");
            }
        }
    }


    @Override
    public void insertTask(DownloadTask downloadTask) {
        // Conversion runs even when the database is unavailable, because the availability check
        // sits in the delegate.
        TmpDownloadTask tmpTask = StorageUtil.changeToTaskDB(downloadTask);
        insertTask(tmpTask);
    }

    @Override
    public void insertTask(List<DownloadTask> list) {
        // Each task is inserted in its own transaction, so a failed row does not undo or stop the
        // others. A null list throws a NullPointerException from the for-each loop.
        for (DownloadTask task : list) {
            insertTask(task);
        }
    }

    /**
     * Narrative:     获取Task信息
     *
     * @param taskID getTask
     */
    @Override
    public DownloadTask getTask(long taskID) {
        // Returns null both when the database is unavailable and when no row has this taskId, so
        // callers cannot tell the two cases apart.
        if (!isDatabaseAvailable()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return null;
        }
        HiAppLog.i(TAG, "get task from DB!");
        Cursor cursor = null;
        // The id is passed as a string selection argument; for example, taskID 42 becomes "42" and
        // is bound to the single placeholder.
        String[] selectTask = {Long.toString(taskID)};
        TmpDownloadTask tmpDownloadTask = null;
        try {
            cursor = database.query("download_task",
                    null,
                    "taskId =?",
                    selectTask,
                    null,
                    null,
                    null);
            // Only the first matching row is read, and any further rows with the same taskId are
            // ignored.
            if (cursor.moveToFirst()) {
                tmpDownloadTask = new TmpDownloadTask();
                StorageUtil.toBean(cursor, tmpDownloadTask);
            }
        } catch (SQLException exception) {
            HiAppLog.i(TAG, "queryTask is failed!");
        } finally {
            // The cursor is closed in finally so it is released even when the query or the bean
            // mapping throws.
            IoUtils.closeSecure(cursor);
        }
        // Conversion to DownloadTask happens after the cursor is closed, because it needs only the
        // filled bean.
        DownloadTask downloadTask = null;
        if (tmpDownloadTask != null) {
            downloadTask = StorageUtil.changeToTask(tmpDownloadTask);
        }
        return downloadTask;
    }

    /**
     * Narrative:     根据manager获取所有的task记录
     */
    @Override
    public List<DownloadTask> queryTask(String manager) {
        // The list is created before the availability check, so callers always receive a non-null
        // list, which is empty when the database is unavailable.
        List<DownloadTask> downloadTasks = new ArrayList<>();
        if (!isDatabaseAvailable()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return downloadTasks;
        }
        Cursor cursor = null;
        String[] selectTask = {manager};
        try {
            cursor = database.query("download_task",
                    null,
                    "manager =?",
                    selectTask,
                    null,
                    null,
                    null);
            // moveToFirst returns false for an empty result, which skips the do-while so that the
            // body never runs on an empty cursor.
            if (cursor.moveToFirst()) {
                do {
                    TmpDownloadTask tmpDownloadTask = new TmpDownloadTask();
                    StorageUtil.toBean(cursor, tmpDownloadTask);
                    downloadTasks.add(StorageUtil.changeToTask(tmpDownloadTask));
                } while (cursor.moveToNext());
            }
        } catch (SQLException exception) {
            HiAppLog.i(TAG, "queryTask is failed!");
        } finally {
            IoUtils.closeSecure(cursor);
        }
        return downloadTasks;
    }

    /**
     * Narrative:     根据taskId+sliceId获取唯一的slice
     */
    @Override
    public DownloadSlice getSlice(long documentNum, long sliceNum) {
        if (!isDatabaseAvailable()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return null;
        }
        // 查看数据库中是否存在该sliceId
        String[] selectSlice = {Long.toString(documentNum), Long.toString(sliceNum)};
        // Stays null when the database has no slice with this taskId and sliceId pair, and null is
        // then returned.
        TmpDownloadSlice downloadSlice = null;
        Cursor cursor = null;
        try {
            cursor = database.query("download_slice",
                    null,
                    "taskId =? and sliceId =?",
                    selectSlice,
                    null,
                    null,
                    null);
            // Only the first row is used; the taskId and sliceId pair is treated as identifying
            // one slice.
            if (cursor.moveToFirst()) {
                downloadSlice = new TmpDownloadSlice();
                downloadSlice.toBean(cursor);
            }
        } catch (SQLException exception) {
            HiAppLog.i(TAG, "queryTask is failed!");
        } finally {
            IoUtils.closeSecure(cursor);
        }
        DownloadSlice changeDownloadSlice = null;
        if (downloadSlice != null) {
            changeDownloadSlice = StorageUtil.changeToSlice(downloadSlice);
        }
        return changeDownloadSlice;
    }

    /**
     * Narrative:     根据id获取所有的记录
     */
    @Override
    public List<DownloadSlice> querySlice(long documentNum) {
        // Non-null in every case; an unknown taskId or an unavailable database yields an empty
        // list.
        List<DownloadSlice> downloadSlices = new ArrayList<>();
        if (!isDatabaseAvailable()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return downloadSlices;
        }
        Cursor cursor = null;
        String[] selectSlice = {Long.toString(documentNum)};
        try {
            cursor = database.query("download_slice",
                    null,
                    "taskId =?",
                    selectSlice,
                    null,
                    null,
                    null);
            // Rows are returned in whatever order SQLite yields them, because no orderBy argument
            // is given.
            if (cursor.moveToFirst()) {
                do {
                    TmpDownloadSlice tmpDownloadSlice = new TmpDownloadSlice();
                    tmpDownloadSlice.toBean(cursor);
                    downloadSlices.add(StorageUtil.changeToSlice(tmpDownloadSlice));
                } while (cursor.moveToNext());
            }
        } catch (SQLException exception) {
            HiAppLog.i(TAG, "queryTask is failed!");
        } finally {
            IoUtils.closeSecure(cursor);
        }
        return downloadSlices;
    }

    /**
     * 根据manager获取所有task的文件路径
     *
     * @param manager queryFilePath
     */
    @Override
    public List<String> queryFilePath(String manager) {
        List<String> paths = new ArrayList<>();
        if (!isDatabaseAvailable()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return paths;
        }
        Cursor cursor = null;
        // A null or empty manager leaves selection and its arguments null, so the query returns
        // the filePath of every task; for example, manager "" returns paths for all managers.
        String selection = null;
        String[] selectionArgs = null;
        if (!StringUtils.isEmpty(manager)) {
            selection = "manager =?";
            selectionArgs = new String[]{manager};
        }
        // Only one column is selected, which is why the loop reads column index 0.
        String[] pathCol = {"filePath"};
        try {
            cursor = database.query("download_task",
                    pathCol,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null);
            if (cursor.moveToFirst()) {
                do {
                    paths.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (SQLException exception) {
            HiAppLog.i(TAG, "queryTask is failed!");
        } finally {
            IoUtils.closeSecure(cursor);
        }
        return paths;
    }

    /**
     * Narrative:     deleteRecord
     */
    @Override
    public void deleteTask(long documentNum) {
        if (!isDatabaseAvailable()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return;
        }
        try {
            // Only the task row is removed; slices stored under the same taskId stay until
            // deleteSlice(documentNum) or destroySlice removes them.
            String deleteSql = "delete from download_task where taskId =?";
            SQLiteStatement taskSql = database.compileStatement(deleteSql);
            database.beginTransaction();
            taskSql.clearBindings();
            // The id is bound as a long here, unlike the reads, which pass it as a string
            // selection argument.
            taskSql.bindLong(1, documentNum);
            taskSql.execute();
            database.setTransactionSuccessful();
        } catch (SQLException exception) {
            HiAppLog.i(TAG, "deleteTask is failed!");
        } finally {
            try {
                database.endTransaction();
            } catch (SQLiteException exception) {
                HiAppLog.i(TAG, "when endTransaction has error! this time is delete");
            }
        }
    }

    @Override
    public void deleteSlice(long documentNum, long sliceNum) {
        if (!isDatabaseAvailable()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return;
        }
        try {
            // Removes at most the slice identified by this taskId and sliceId pair; no match
            // deletes nothing and raises no error.
            String deleteSliceSql = "delete from download_slice where taskId =? AND sliceId =?";
            SQLiteStatement sliceSql = database.compileStatement(deleteSliceSql);
            database.beginTransaction();
            sliceSql.clearBindings();
            sliceSql.bindLong(1, documentNum);
            sliceSql.bindLong(2, sliceNum);
            sliceSql.execute();
            database.setTransactionSuccessful();
        } catch (SQLException exception) {
            HiAppLog.i(TAG, "queryTask is failed!");
        } finally {
            try {
                database.endTransaction();
            } catch (SQLiteException exception) {
                HiAppLog.i(TAG, "when endTransaction has error! this time is deleteSlice");
            }
        }
    }

    @Override
    public void deleteSlice(long documentNum) {
        if (!isDatabaseAvailable()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return;
        }
        try {
            // Removes every slice of the task, which is the companion step to deleteTask for
            // clearing a whole download.
            String deleteSliceSql = "delete from download_slice where taskId =?";
            SQLiteStatement sliceSql = database.compileStatement(deleteSliceSql);
            database.beginTransaction();
            sliceSql.clearBindings();
            sliceSql.bindLong(1, documentNum);
            sliceSql.execute();
            database.setTransactionSuccessful();
        } catch (SQLiteConstraintException constraintException) {
            HiAppLog.w(" SQLiteSlice ", constraintException.toString());
        } catch (SQLException exception) {
            HiAppLog.i(TAG, "queryTask is failed!");
        } finally {
            try {
                database.endTransaction();
            } catch (SQLiteException exception) {
                HiAppLog.i(TAG, "when endTransaction has error! this time is deleteSlice");
            }
        }
    }

    /**
     * Narrative:
     * destroyTask
     */
    @Override
    public void destroyTask(String manager) {
        if (!isDatabaseAvailable()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return;
        }
        // A null or empty manager keeps the unfiltered statement, which deletes every task row in
        // the table.
        String deleteSql = "delete from download_task";
        if (!StringUtils.isEmpty(manager)) {
            deleteSql = "delete from download_task where manager =?";
        }
        try {
            SQLiteStatement taskSql = database.compileStatement(deleteSql);
            database.beginTransaction();
            taskSql.clearBindings();
            // A value is bound only when the filtered SQL was chosen, because the unfiltered
            // statement has no placeholder to bind.
            if (!StringUtils.isEmpty(manager)) {
                taskSql.bindString(1, manager);
            }
            taskSql.execute();
            database.setTransactionSuccessful();
        } catch (SQLException exception) {
            HiAppLog.i(TAG, "queryTask is failed!");
        } finally {
            try {
                database.endTransaction();
            } catch (SQLiteException exception) {
                HiAppLog.i(TAG, "when endTransaction has error! this time is destroy");
            }
        }

    }

    /**
     * Narrative:     destroySlice
     */
    @Override
    public void destroySlice(String manager) {
        if (!isDatabaseAvailable()) {
            HiAppLog.i(TAG, "the db is not available and return it");
            return;
        }
        // Same rule as destroyTask: an empty manager deletes all slice rows, while a non-empty one
        // deletes only slices whose manager column matches.
        String deleteSql = "delete from download_slice";
        if (!StringUtils.isEmpty(manager)) {
            deleteSql = "delete from download_slice where manager =?";
        }
        try {
            SQLiteStatement sliceSql = database.compileStatement(deleteSql);
            database.beginTransaction();
            sliceSql.clearBindings();
            // The empty check is repeated so the binding always matches the statement picked
            // above; binding index 1 on the plain delete would fail.
            if (!StringUtils.isEmpty(manager)) {
                sliceSql.bindString(1, manager);
            }
            sliceSql.execute();
            database.setTransactionSuccessful();
        } catch (SQLException exception) {
            HiAppLog.i(TAG, "queryTask is failed!");
        } finally {
            try {
                database.endTransaction();
            } catch (SQLiteException exception) {
                HiAppLog.i(TAG, "when endTransaction has error! this time is deleteSlice");
            }
        }
    }
}
