/*
 * Stores and reads per-app channel settings and local dialog settings in two SQLite tables,
 * channelConfig and localConfig, through AppSQLiteOpenHelper. The public update and clear methods
 * drop null input and then hand the write to WorkerThread.run, so they return before the row
 * changes. Queries run on the caller's thread and read only the first matching row. Writes update
 * first and insert only when nothing matched, inside one transaction. Caught exceptions are
 * logged, not rethrown. Channel rows expire six months after updateDataTime, and dialog rows
 * expire once expireTime has passed.
 */
package com.hihonor.gameengine.databases

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.hihonor.gameengine.common.utils.FileUtils
import com.hihonor.gameengine.common.utils.GsonUtils
import com.hihonor.gameengine.common.utils.WorkerThread
import com.hihonor.gameengine.config.items.ChannelConfigItem
import com.hihonor.gameengine.config.items.LocalDialogConfigItem
import com.hihonor.pkiauth.pki.response.appconfig.TimerAddDesktopBubbleBean
import org.brivirel.log.HLog
import unnamed.LogHelper
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit

object ConfigModel {
    private const val logTag = "ConfigModel"
    /**
     * A null context or item is ignored silently, and nothing is returned or called back, so a
     * caller cannot tell when or whether the row was written.
     */
    fun updateChannelConfig(context: Context?, configItem: ChannelConfigItem?) {
        if (context == null) {
            return
        }
        if (configItem == null) {
            return
        }
        WorkerThread.run {
            saveChannelConfigItem(context, configItem)
        }
    }

    /**
     * Upserts by the key appId plus channelInfo: an UPDATE runs first, and an INSERT follows only
     * when no row matched, both in one transaction.
     */
    private fun saveChannelConfigItem(context: Context, configItem: ChannelConfigItem) {
        var db: SQLiteDatabase? = null
        try {
            db = AppSQLiteOpenHelper.getInstance(context).writableDatabase
            if (db != null) {
                HLog.debug(logTag, "updateChannelConfig start $configItem")
                db.beginTransaction()
                // Null keys become empty strings so whereArgs holds no nulls; a null appId
                // therefore matches a row whose appId is the empty string, never a NULL one.
                val appId = configItem.appId ?: ""
                val channelInfo = configItem.channelInfo ?: ""
                val where = "appId = ? AND channelInfo = ?"
                val whereArgs = arrayOf(appId, channelInfo)
                val contentValues = ContentValues()
                // The item's own toContentValues decides which columns are written, and the same
                // values serve both the UPDATE and the fallback INSERT.
                configItem.toContentValues(contentValues)
                val updateCount = db.update(
                    "channelConfig",
                    contentValues, where, whereArgs
                )
                // Zero matched rows means no record exists yet. SQLiteDatabase.insert returns -1
                // on failure, and that result is only logged.
                if (updateCount <= 0) {
                    val insertId = db.insert(
                        "channelConfig",
                        null, contentValues
                    )
                    HLog.debug(logTag, "updateConfigItem insertId:$insertId ")
                } else {
                    HLog.debug(logTag, "updateConfigItem updateCount:$updateCount ")
                }
                // This is reached only when nothing above threw; without it, endTransaction in the
                // finally block rolls back the update or insert.
                db.setTransactionSuccessful()
            }
        } catch (exception: Exception) {
            HLog.err(logTag, "updateChannelConfig failed", exception)
        } finally {
            // This runs on success and failure alike. It commits or rolls back, and its own error,
            // such as having no open transaction, is logged so it cannot escape the worker.
            try {
                db?.endTransaction()
            } catch (throwable: Throwable) {
                HLog.err(logTag, "updateChannelConfig endTransaction failed", throwable)
            }
        }
    }

    /**
     * Uses the same update-then-insert flow as saveChannelConfigItem, but the caller's selection
     * defines the match. If it matches several rows, all of them receive the same values; if it
     * matches none, one new row is inserted.
     */
    private fun saveLocalDialogConfigItem(
        dialogConfigItem: LocalDialogConfigItem,
        where: String, context: Context,
        mWhereArgs: Array<String>
    ) {
        var db: SQLiteDatabase? = null
        try {
            HLog.debug(logTag, "updateChannelConfigItem start: $dialogConfigItem")
            HLog.debug(logTag, "queryLocalDialogConfigItem $where")
            db = AppSQLiteOpenHelper.getInstance(context).writableDatabase
            if (db != null) {
                db.beginTransaction()
                val contentValues = ContentValues()
                dialogConfigItem.toContentValues(contentValues)
                HLog.debug(logTag, "update data  ->  $contentValues")
                val updateRows = db.update(
                    "localConfig",
                    contentValues, where, mWhereArgs
                )
                if (updateRows <= 0) {
                    val insertId = db.insert(
                        "localConfig", null,
                        contentValues
                    )
                    HLog.debug(logTag, "insert: $insertId ")
                } else {
                    HLog.debug(logTag, "update: $updateRows ")
                }
                db.setTransactionSuccessful()
            }
        } catch (exception: Exception) {
            HLog.err(logTag, "updateChannelConfigItem failed", exception)
        } finally {
            try {
                db?.endTransaction()
            } catch (throwable: Throwable) {
                HLog.err(logTag, "updateChannelConfigItem endTransaction failed", throwable)
            }
        }
    }

    fun clearExpireChannelConfigItem(context: Context?) {
        if (context == null) {
            return
        }
        WorkerThread.run {
            deleteExpiredChannelConfigItems(context)
        }
    }

    /**
     * The cutoff is the local date-time six calendar months ago, converted to epoch milliseconds
     * in the system zone. A day past the end of the target month is clamped to that month's last
     * day. A single DELETE runs, with no explicit transaction.
     */
    private fun deleteExpiredChannelConfigItems(context: Context) {
        try {
            val db = AppSQLiteOpenHelper.getInstance(context)
                .writableDatabase
            if (db != null) {
                val halfYearAgo: LocalDateTime =
                    LocalDateTime.now().minus(6, ChronoUnit.MONTHS)
                val timestamp =
                    halfYearAgo.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
                HLog.debug(logTag, "halfYearAgo = $halfYearAgo timestamp = $timestamp")
                val result = db.delete(
                    "channelConfig",
                    "updateDataTime < ?",
                    arrayOf(timestamp.toString())
                )
                HLog.debug(logTag, "clearExpireChannelConfigItem end $result")
            }
        } catch (exception: Exception) {
            HLog.err(logTag, "clearExpireChannelConfigItem failed", exception)
        }
    }

    /**
     * Returns the parsed first matching row. When no row matches or the query throws, it returns a
     * fresh ChannelConfigItem built from the given appId and channelInfo, so callers get null only
     * when parsing fails. This runs disk I/O on the calling thread.
     */
    fun queryChannelConfigItem(
        context: Context, appId: String,
        channelInfo: String
    ): ChannelConfigItem? {
        var cursor: Cursor? = null
        try {
            cursor = AppSQLiteOpenHelper.getInstance(context).readableDatabase.query(
                "channelConfig", null,
                "appId = ? AND channelInfo = ? ", arrayOf(appId, channelInfo),
                null, null, null
            )
            // The cursor starts before the first row, so one moveToNext lands on the first row;
            // any further matching rows are ignored.
            if (cursor != null && cursor.count > 0) {
                cursor.moveToNext()
                val configItem: ChannelConfigItem? = parseChannelConfigItem(cursor)
                HLog.debug(logTag, "queryChannelConfigItem return $configItem")
                return configItem
            }
        } catch (exception: Exception) {
            HLog.err(logTag, "queryChannelConfigItem failed", exception)
        } finally {
            // Parsing has already finished when this runs, so closing the cursor here does not
            // affect the returned item.
            FileUtils.closeQuietly(cursor)
        }
        HLog.debug(logTag, "queryChannelConfigItem end by default")
        return ChannelConfigItem(appId, channelInfo)
    }

    @SuppressLint("Range")
    private fun parseChannelConfigItem(cursor: Cursor): ChannelConfigItem? {
        try {
            val appId: String? =
                cursor.getString(cursor.getColumnIndex("appId"))
            val channelInfo: String? =
                cursor.getString(cursor.getColumnIndex("channelInfo"))
            val isExitGameJumpToMiniGameCenter: Int =
                cursor.getInt(
                    cursor.getColumnIndex(
                        "exitGameJumpToMiniGameCenter"
                    )
                )
            val isGameEngineUpgradeEnable: Int =
                cursor.getInt(cursor.getColumnIndex("gameEngineUpgradeEnable"))
            val isFlashScreenAdEnable: Int =
                cursor.getInt(cursor.getColumnIndex("flashScreenAdEnable"))
            val launchCount: Int =
                cursor.getInt(cursor.getColumnIndex("launchCount"))
            val updateDataTime: Long =
                cursor.getLong(cursor.getColumnIndex("updateDataTime"))
            return ChannelConfigItem(
                appId, channelInfo,
                isExitGameJumpToMiniGameCenter == 1, isGameEngineUpgradeEnable == 1,
                isFlashScreenAdEnable == 1, launchCount, updateDataTime
            )
        } catch (throwable: Throwable) {
            LogHelper.logError(throwable, LogHelper.newBuilder("getLocalDialogConfigItem error "), logTag)
        }
        return null
    }

    /**
     * Like the other public methods, it only schedules the delete on WorkerThread and returns at
     * once.
     */
    fun clearExpireDialogConfigItem(context: Context?) {
        if (context == null) {
            return
        }
        WorkerThread.run {
            deleteExpiredDialogConfigItems(context)
        }
    }

    /**
     * Deletes rows whose expireTime is strictly less than the current epoch milliseconds. A row
     * expiring exactly now is kept, and a row with expireTime 0 is removed on the first run.
     */
    private fun deleteExpiredDialogConfigItems(context: Context) {
        try {
            val db = AppSQLiteOpenHelper.getInstance(context).writableDatabase
            if (db != null) {
                val result = db.delete(
                    "localConfig",
                    "expireTime < ?",
                    arrayOf(System.currentTimeMillis().toString())
                )
                HLog.debug(logTag, "clearExpireDialogConfigItem end result -> $result")
            }
        } catch (exception: Exception) {
            HLog.err(logTag, "clearExpireDialogConfigItem failed", exception)
        }
    }

    @SuppressLint("Range")
    private fun parseLocalDialogConfigItem(cursor: Cursor): LocalDialogConfigItem {
        return try {
            val dialogId: String? =
                cursor.getString(cursor.getColumnIndex("dialogId"))
            val appId: String? =
                cursor.getString(cursor.getColumnIndex("appId"))
            val activityId: String? =
                cursor.getString(cursor.getColumnIndex("activityId"))
            val type: String? =
                cursor.getString(cursor.getColumnIndex("type"))
            val expireTime: Long =
                cursor.getLong(cursor.getColumnIndex("expireTime"))
            val frequencyDimension: String? =
                cursor.getString(cursor.getColumnIndex("frequencyDimension"))
            val notShowPeriod: Int =
                cursor.getInt(cursor.getColumnIndex("notShowPeriod"))
            val setNotShowPeriodTime: Long =
                cursor.getLong(cursor.getColumnIndex("setNotShowPeriodTime"))
            val lastShowDataTime: Long =
                cursor.getLong(cursor.getColumnIndex("lastShowDataTime"))
            val firstShowDataTime: Long =
                cursor.getLong(cursor.getColumnIndex("firstShowDataTime"))
            val showCount: Int =
                cursor.getInt(cursor.getColumnIndex("showCount"))
            val dailyShowCount: Int =
                cursor.getInt(cursor.getColumnIndex("dailyShowCount"))
            val bubbleConfigStr: String? =
                cursor.getString(cursor.getColumnIndex("bubbleConfig"))
            // A null or empty bubbleConfig column yields a default TimerAddDesktopBubbleBean
            // instead of being parsed.
            val bubbleConfig = if (TextUtils.isEmpty(bubbleConfigStr)) {
                TimerAddDesktopBubbleBean()
            } else {
                GsonUtils.gsonToBean(
                    bubbleConfigStr,
                    TimerAddDesktopBubbleBean::class.java
                )
            }
            // The arguments are positional and follow the constructor's order, not the column read
            // order: expireTime, lastShowDataTime and firstShowDataTime come before
            // frequencyDimension.
            LocalDialogConfigItem(
                dialogId, appId, activityId, type, expireTime, lastShowDataTime,
                firstShowDataTime, frequencyDimension, notShowPeriod, setNotShowPeriodTime, showCount,
                dailyShowCount, bubbleConfig
            )
        } catch (throwable: Throwable) {
            LogHelper.logError(throwable, LogHelper.newBuilder("getLocalDialogConfigItem end error "), logTag)
            LocalDialogConfigItem()
        }
    }

    /**
     * Besides needing a non-null context and item, the item must carry a non-empty dialogId. The
     * selection string goes straight to SQLiteDatabase.update, so its ? placeholders must match
     * selectionArgs one for one.
     */
    fun updateLocalDialogConfigItem(
        context: Context?, configItem: LocalDialogConfigItem?, selection: String,
        selectionArgs: Array<String>
    ) {
        if (context == null) {
            return
        }
        if (configItem == null) {
            return
        }
        if (configItem.dialogId.isNullOrEmpty()) {
            HLog.debug(logTag, "updateChannelConfigItem dialogId is null")
            return
        }
        WorkerThread.run {
            saveLocalDialogConfigItem(configItem, selection, context, selectionArgs)
        }
    }

    /**
     * Returns null when no row matches or the query throws. Otherwise it returns the first row
     * parsed, which is an empty default item, not null, if parsing fails.
     */
    fun queryLocalDialogConfigItem(
        context: Context, selection: String,
        selectionArgs: Array<String>
    ): LocalDialogConfigItem? {
        var cursor: Cursor? = null
        try {
            HLog.debug(logTag, "queryLocalDialogConfigItem $selection")
            cursor = AppSQLiteOpenHelper.getInstance(context).readableDatabase.query(
                "localConfig", null,
                selection, selectionArgs, null, null, null
            )
            // A null cursor counts as zero rows, so the same early return handles both the null
            // and the empty case.
            val count = cursor?.count ?: 0
            if (cursor == null || count <= 0) {
                return null
            }
            cursor.moveToNext()
            return parseLocalDialogConfigItem(cursor)
        } catch (exception: Exception) {
            HLog.err(logTag, "queryLocalDialogConfigItem failed", exception)
        } finally {
            FileUtils.closeQuietly(cursor)
        }
        return null
    }
}
