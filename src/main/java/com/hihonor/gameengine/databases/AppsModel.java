/*
 * Static helpers that read and write rows of the "GameApps" SQLite table, opened through the
 * AppSQLiteOpenHelper singleton, and look up real package names through the virtual-package
 * content provider. Query methods run on the caller's thread, close their cursor in a finally
 * block and report failure as null, an empty result or "" instead of throwing. Write methods hand
 * their work to WorkerThread.run and return at once, so a query made right after a write may still
 * see the old row. The all-apps queries also pass their rows through the minors-mode filter, which
 * keeps the running game and apps whose age range the user's range covers.
 */
package com.hihonor.gameengine.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.FileUtils;
import com.hihonor.gameengine.common.utils.WorkerThread;
import com.hihonor.pkiauth.pki.util.PkiDeviceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.brivirel.account.minors.MinorsModelManager;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;

public class AppsModel {
    private static final String TAG = "AppsModel";

    // Package name of the game currently running, or "" if none.
    private static String getCurrentPackageName() {
        // GameRuntime.getInstance() is read three times; any null along the chain yields "" so the
        // minors filters can compare with equals without a null check.
        return (GameRuntime.getInstance().getAppItem() == null
                || GameRuntime.getInstance().getAppItem().getPackageName() == null)
                ? ""
                : GameRuntime.getInstance().getAppItem().getPackageName();
    }

    /**
     * Returns without doing anything when either argument is null; otherwise the row delete is
     * queued and this method returns before it runs.
     */
    public static void deleteAppItem(final Context context, final AppItem appItem) {
        if (context == null || appItem == null) {
            return;
        }
        WorkerThread.run(new Runnable() {
            public void run() {
                try {
                    SQLiteDatabase database = AppSQLiteOpenHelper.getInstance(context)
                            .getWritableDatabase();
                    String[] whereArgs = {appItem.getPackageName()};
                    // appId is matched against the package name; deleteCount is 0 when no row had
                    // that package and is only logged.
                    int deleteCount = database.delete("GameApps", "appId = ? ", whereArgs);
                    HLog.info(AppsModel.TAG, "deleteAppItem: " + appItem.getPackageName() + ", " + deleteCount);
                } catch (Exception e) {
                    HLog.err(AppsModel.TAG, "deleteAppItem failed", e);
                }
            }
        });
        // Config removal is requested straight after queuing the row delete, on the caller's
        // thread, without waiting for the delete to finish.
        deleteAppItemConfig(context, appItem.getPackageName());
    }

    public static void deleteAppItemConfig(Context context, final String appId) {
        if (context == null || TextUtils.isEmpty(appId)) {
            return;
        }
        Executors.io().execute(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Returns the stored playTime of the first row whose appId matches, or 0 when there is no row
     * or any exception occurs, including a missing playTime column (getColumnIndex gives -1 and
     * getLong throws).
     */
    private static long queryPlayTime(Context context, String appId) {
        Cursor cursor = null;
        try {
            cursor = AppSQLiteOpenHelper.getInstance(context).getReadableDatabase()
                    .query("GameApps", null, "appId = ? ", new String[] {
                            appId
                    }, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                return 0;
            }
            // moveToNext is needed because a new cursor sits before the first row; getCount() > 0
            // was checked, so this lands on row one.
            cursor.moveToNext();
            return cursor.getLong(cursor.getColumnIndex("playTime"));
        } catch (Exception e) {
            HLog.err(TAG, "queryAllAppsSync failed", e);
            return 0;
        } finally {
            FileUtils.closeQuietly(cursor);
        }
    }

    /**
     * Builds today's local-time bound from the current clock: isStart true sets 00:00:00 and false
     * sets 23:59:59, with the date left as today.
     */
    public static Date getStartOrEndTime(boolean isStart) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        instance.set(Calendar.HOUR_OF_DAY, isStart ? 0 : 23);
        instance.set(Calendar.MINUTE, isStart ? 0 : 59);
        instance.set(Calendar.SECOND, isStart ? 0 : 59);
        return instance.getTime();
    }

    /**
     * Reads every row, skips rows AppItem cannot build, and never returns null in normal mode: an
     * empty table or a failed query gives an empty list before minors filtering.
     */
    public static List<AppItem> queryAllAppsListSync(Context context) {
        ArrayList<AppItem> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = AppSQLiteOpenHelper.getInstance(context).getReadableDatabase()
                    .query("GameApps", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AppItem item = AppItem.generateAppItemFromCursor(cursor);
                    if (item != null) {
                        arrayList.add(item);
                    }
                }
            }
        } catch (Exception e) {
            HLog.err(TAG, "queryAllAppsListSync failed", e);
        } finally {
            FileUtils.closeQuietly(cursor);
        }
        // The minors filter may return a new list or this same list, depending on whether minors
        // mode is on.
        return queryAllMinorsAppsListSync(arrayList);
    }

    /**
     * Unlike the list variant, this returns null, not an empty map, when the table is empty or the
     * query fails; callers must null-check.
     */
    public static Map<String, AppItem> queryAllAppsSync(Context context) {
        Map<String, AppItem> hashMap = null;
        Cursor cursor = null;
        try {
            cursor = AppSQLiteOpenHelper.getInstance(context).getReadableDatabase()
                    .query("GameApps", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                hashMap = new HashMap<>();
                while (cursor.moveToNext()) {
                    AppItem item = AppItem.generateAppItemFromCursor(cursor);
                    if (item != null) {
                        // Keyed by package name, so a later row with the same package replaces the
                        // earlier one.
                        hashMap.put(item.getPackageName(), item);
                    }
                }
            }
        } catch (Exception e) {
            HLog.err(TAG, "queryAllAppsSync failed", e);
        } finally {
            FileUtils.closeQuietly(cursor);
        }
        Map<String, AppItem> map = hashMap;
        // In minors mode keep only the running game and apps allowed for the age range.
        if (MinorsModelManager.getInstance().getMMkvMinorsModeEnabled() && hashMap != null) {
            int mMkvMinorsModeAgeRange = MinorsModelManager.getInstance().getMMkvMinorsModeAgeRange();
            String currentPackage = getCurrentPackageName();
            // Worked case: with a user age range of 12, an app with age range 16 is dropped unless
            // it is the running game, while an app with range 12 or less is kept.
            map = hashMap.entrySet().stream()
                    .filter(entry -> entry.getValue().getPackageName().equals(currentPackage) || mMkvMinorsModeAgeRange >= entry.getValue().getAgeRange())
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        }
        return map;
    }


    /**
     * Filtering only happens when minors mode is on and the list is non-null; otherwise the
     * argument itself is returned unchanged, so a null list stays null.
     */
    public static List<AppItem> queryAllMinorsAppsListSync(List<AppItem> list) {
        if (MinorsModelManager.getInstance().getMMkvMinorsModeEnabled() && list != null) {
            int mMkvMinorsModeAgeRange = MinorsModelManager.getInstance().getMMkvMinorsModeAgeRange();
            String currentPackage = getCurrentPackageName();
            list = list.stream()
                    .filter(it -> it.getPackageName().equals(currentPackage) || mMkvMinorsModeAgeRange >= it.getAgeRange())
                    .collect(Collectors.toList());

        }
        return list;
    }

    /**
     * Returns the first row matching packageName, or null when nothing matches, the row cannot be
     * built, or the query throws.
     */
    public static AppItem queryAppItem(Context context, String packageName) {
        AppItem appItem = null;
        Cursor cursor = null;
        try {
            cursor = AppSQLiteOpenHelper.getInstance(context).getReadableDatabase()
                    .query("GameApps", null, "appId = ? ", new String[] {
                            packageName},
                            null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                appItem = AppItem.generateAppItemFromCursor(cursor);
            }
        } catch (Exception e) {
            HLog.err(TAG, "queryAllAppsSync failed", e);
        } finally {
            FileUtils.closeQuietly(cursor);
        }
        return appItem;
    }

    /**
     * Looks up the real package behind a virtual package name through the content provider rather
     * than the local database; the result is never null, with "" for no match, an empty value or
     * any error.
     */
    public static String queryRealPkgNameSync(Context context, String virtualPkgName) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(VirtualTable.getContentUri(context), null,
                    "virtualPkg = ? ", new String[] {
                            virtualPkgName},
                    null);
            // The moveToNext check covers a cursor that reports rows but cannot be positioned on
            // the first one.
            if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToNext()) {
                return "";
            }
            // getColumnIndexOrThrow makes a missing realPkg column throw, which the catch below
            // turns into "".
            String realPkg = cursor.getString(cursor.getColumnIndexOrThrow("realPkg"));
            if (TextUtils.isEmpty(realPkg)) {
                return "";
            }
            return realPkg;
        } catch (Exception e) {
            HLog.err(TAG, "queryRealPkgNameSync failed", e);
            return "";
        } finally {
            FileUtils.closeQuietly(cursor);
        }
    }

    /**
     * Returns apps whose lastUseTime falls between today's 00:00:00 and 23:59:59 local time, keyed
     * by package; null when none match or the query fails.
     */
    public static Map<String, AppItem> queryTodayUseAppsSync(Context ctx) {
        Cursor cursor = null;
        Map<String, AppItem> hashMap = null;
        try {
            // The bounds are epoch milliseconds passed as string arguments, because query
            // selection arguments must be strings.
            String startTime = String.valueOf(getStartOrEndTime(true).getTime());
            String endTime = String.valueOf(getStartOrEndTime(false).getTime());
            cursor = AppSQLiteOpenHelper.getInstance(ctx).getReadableDatabase().query(
                    "GameApps", null, "lastUseTime >= ? and lastUseTime <= ?", new String[]{startTime, endTime}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                hashMap = new HashMap<>();
                while (cursor.moveToNext()) {
                    AppItem item = AppItem.generateAppItemFromCursor(cursor);
                    if (item != null) {
                        hashMap.put(item.getPackageName(), item);
                    }
                }
            }
        } catch (Exception e) {
            HLog.err(TAG, "queryTodayUseAppsSync failed", e);
        } finally {
            FileUtils.closeQuietly(cursor);
        }
        return hashMap;
    }

    /**
     * Marks several packages as checked in one transaction: each gets the same
     * lastCheckUpdateTime, hasUpdate 1 and checkUpdateType source.
     */
    public static void updateAppCheckTime(final Context context, final List<String> packages, final long checkTime,
            final int source) {
        WorkerThread.run(new Runnable() {
            public void run() {
                SQLiteDatabase writableDatabase = null;
                try {
                    writableDatabase = AppSQLiteOpenHelper.getInstance(context).getWritableDatabase();
                    if (writableDatabase != null) {
                        // The transaction makes the batch all-or-nothing: if any update throws,
                        // setTransactionSuccessful is skipped and endTransaction rolls every row
                        // back.
                        writableDatabase.beginTransaction();
                        // A null packages list throws here and is caught, so nothing is written;
                        // packages with no row just update 0 rows.
                        for (String packageName : packages) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("lastCheckUpdateTime", Long.valueOf(checkTime));
                            contentValues.put("hasUpdate", Integer.valueOf(1));
                            contentValues.put("checkUpdateType", Integer.valueOf(source));
                            writableDatabase.update("GameApps", contentValues, "appId = ? ", new String[] {
                                    packageName });
                        }
                        writableDatabase.setTransactionSuccessful();
                    }
                } catch (Exception e) {
                    HLog.err(TAG, "updateAppCheckTime list, failed", e);
                } finally {
                    if (writableDatabase != null) {
                        try {
                            // endTransaction must run even after a failure so the database is not
                            // left inside an open transaction; its own errors are logged and
                            // swallowed.
                            writableDatabase.endTransaction();
                        } catch (Throwable t) {
                            HLog.err(TAG, "end transaction failed1");
                        }
                    }
                }
            }
        });
    }

    /**
     * Upsert for one app: all fields from toContentValues are written over the matching row, and a
     * new row is inserted only when the update touched none.
     */
    public static void updateAppItem(final Context context, final AppItem appItem) {
        if (appItem == null) {
            return;
        }
        WorkerThread.run(new Runnable() {
            public void run() {
                try {
                    SQLiteDatabase writableDatabase = AppSQLiteOpenHelper.getInstance(
                            context).getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    appItem.toContentValues(contentValues);
                    int updateCount = writableDatabase.update("GameApps", contentValues, "appId = ? ",
                            new String[] {
                                    appItem.getPackageName() });
                    // An update count of 0 means no row had this package, so the same values are
                    // inserted instead; insertId is -1 if the insert fails.
                    if (updateCount <= 0) {
                        long insertId = writableDatabase.insert("GameApps", null, contentValues);
                        HLog.info(AppsModel.TAG,
                                "updateAppItems insert: " + appItem.getPackageName() + ", insertId: " + insertId);
                        return;
                    }
                    HLog.info(AppsModel.TAG,
                            "updateAppItems update: " + appItem.getPackageName() + ", updateCount: " + updateCount);
                } catch (Exception e) {
                    HLog.err(AppsModel.TAG, "updateAppItem failed", e);
                }
            }
        });
    }

    /**
     * Same update-then-insert step as updateAppItem, repeated for every non-null item in one
     * queued task without a transaction.
     */
    public static void updateAppItems(final Context context, final List<AppItem> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        WorkerThread.run(new Runnable() {
            public void run() {
                try {
                    SQLiteDatabase writableDatabase = AppSQLiteOpenHelper.getInstance(
                                context).getWritableDatabase();
                    // An exception on one item ends the loop: items before it stay written and the
                    // rest are not processed.
                    for (AppItem appItem : list) {
                        if (appItem != null) {
                            ContentValues contentValues = new ContentValues();
                            appItem.toContentValues(contentValues);
                            int updateCount = writableDatabase.update(
                                    "GameApps", contentValues, "appId = ? ",
                                    new String[] {
                                            appItem.getPackageName() });
                            if (updateCount <= 0) {
                                long insertId = writableDatabase.insert("GameApps", null, contentValues);
                                HLog.info(AppsModel.TAG,
                                        "updateAppItems insert: " + appItem.getPackageName() + ", insertId: " + insertId);
                            } else {
                                HLog.info(AppsModel.TAG,
                                        "updateAppItems update: " + appItem.getPackageName() + ", updateCount: "
                                                + updateCount);
                            }
                        }
                    }
                } catch (Exception e) {
                    HLog.err(AppsModel.TAG, "updateAppItems failed", e);
                }
            }
        });
    }

    /**
     * Stores only lastUseTime for an existing row; an empty appId or negative time is ignored,
     * while 0 is accepted. No row is inserted when the package is missing.
     */
    public static void updateAppLaunchTime(Context context, final String appId, final long time) {
        if (TextUtils.isEmpty(appId) || time < 0) {
            return;
        }
        WorkerThread.run(new Runnable() {
            public void run() {
                try {
                    SQLiteDatabase writableDatabase = AppSQLiteOpenHelper.getInstance(context).getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("lastUseTime", Long.valueOf(time));
                    HLog.info(AppsModel.TAG,
                            "updateAppLaunchTime: , updateCount: " + writableDatabase.update("GameApps", contentValues,
                                    "appId = ? ", new String[] {
                                            appId }));
                } catch (Exception e) {
                    HLog.err(AppsModel.TAG, "updateAppLaunchTime failed", e);
                }
            }
        });
    }

    /**
     * Adds to the stored total instead of replacing it; non-positive amounts and empty appId are
     * ignored before any work is queued.
     */
    public static void updateAppPlayTime(Context context, final String appId, final long additionalPlayTime) {
        if (TextUtils.isEmpty(appId) || additionalPlayTime <= 0) {
            return;
        }
        WorkerThread.run(new Runnable() {
            public void run() {
                try {
                    // The read and the write both happen inside this task, so the sum uses the
                    // value current when the task runs. Example: stored 120000 plus 30000 writes
                    // 150000.
                    long oldPlayTime = AppsModel
                                    .queryPlayTime(context, appId);
                    long newPlayTime = oldPlayTime + additionalPlayTime;
                    HLog.info(AppsModel.TAG, "updateAppPlayTime: additionalPlayTime=" + additionalPlayTime + ", oldPlayTime=" + oldPlayTime
                            + ", newPlayTime=" + newPlayTime);
                    SQLiteDatabase writableDatabase = AppSQLiteOpenHelper.getInstance(context).getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("playTime", Long.valueOf(newPlayTime));
                    // If the app has no row, queryPlayTime gave 0 and this update matches 0 rows,
                    // so nothing is stored.
                    HLog.info(AppsModel.TAG, "updateAppPlayTime: updateCount=" + writableDatabase.update("GameApps",
                            contentValues, "appId = ? ", new String[] {
                                    appId }));
                } catch (Exception e) {
                    HLog.err(AppsModel.TAG, "updateAppPlayTime failed", e);
                }
            }
        });
    }

    /**
     * Sets hasUpdate to 2 when hasUpdate is true and 0 otherwise, unlike updateAppCheckTime, which
     * always writes 1.
     */
    public static void updateMessageAppUpdateState(final Context context, final String appId, final boolean hasUpdate) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        WorkerThread.run(new Runnable() {
            public void run() {
                try {
                    SQLiteDatabase writableDatabase = AppSQLiteOpenHelper.getInstance(context).getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("hasUpdate", Integer.valueOf((hasUpdate ? 2 : 0)));
                    HLog.info(AppsModel.TAG,
                            "updateAppUpdateState: , updateCount: " + writableDatabase.update("GameApps", contentValues,
                                    "appId = ? ", new String[] {
                                            appId }));
                } catch (Exception e) {
                    HLog.err(AppsModel.TAG, "updateAppUpdateState failed", e);
                }
            }
        });
    }

    /**
     * Single-package form of the batch updateAppCheckTime, writing the same three columns inside
     * its own transaction.
     */
    public static void updateAppCheckTime(final Context context, final String packageName, final long time,
            final int source) {
        WorkerThread.run(new Runnable() {
            public void run() {

                SQLiteDatabase writableDatabase = null;
                try {
                    writableDatabase = AppSQLiteOpenHelper.getInstance(context).getWritableDatabase();
                    if (writableDatabase != null) {
                        writableDatabase.beginTransaction();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("lastCheckUpdateTime", Long.valueOf(time));
                        contentValues.put("hasUpdate", Integer.valueOf(1));
                        contentValues.put("checkUpdateType", Integer.valueOf(source));
                        writableDatabase.update("GameApps", contentValues, "appId = ? ", new String[] {
                                packageName });
                        // Without this call, endTransaction below would roll the update back.
                        writableDatabase.setTransactionSuccessful();
                    }
                } catch (Exception e) {
                    HLog.err(AppsModel.TAG, "updateAppCheckTime failed", e);
                } finally {
                    if (writableDatabase != null) {
                        try {
                            writableDatabase.endTransaction();
                        } catch (Throwable t) {
                            HLog.err(AppsModel.TAG, "end transaction failed2");
                        }
                    }
                }
            }
        });
    }

    /**
     * Like queryAllAppsListSync(Context), but stamps each item with request and impression ids and
     * gives the firstAppPackage item a last-open time of now in memory only; nothing is written
     * back.
     */
    public static List<AppItem> queryAllAppsListSync(final Context context, String firstAppPackage) {
        ArrayList<AppItem> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = AppSQLiteOpenHelper.getInstance(context).getReadableDatabase()
                    .query(
                            "GameApps", null, null, null, null, null, null);
            // The trace id is fetched once, so every item from this call shares one request id,
            // while getImpId is called again for each item.
            final String traceId = PkiDeviceUtil.getTraceId();
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AppItem item = AppItem.generateAppItemFromCursor(cursor);
                    if (item != null) {
                        // equals is called on the item's package, so a null firstAppPackage just
                        // matches nothing.
                        if (item.getPackageName().equals(firstAppPackage)) {

                            item.setLastOpenTime(System.currentTimeMillis());

                        }
                        item.setReqId(traceId);
                        item.setImpId(PkiDeviceUtil.getImpId());
                        arrayList.add(item);
                    }
                }
            }
        } catch (Exception e) {
            HLog.err(TAG, "queryAllAppsListSync failed", e);
        } finally {
            FileUtils.closeQuietly(cursor);
        }
        return queryAllMinorsAppsListSync(arrayList);
    }
}
