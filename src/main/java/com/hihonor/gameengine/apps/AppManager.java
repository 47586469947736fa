/*
 * Keeps an in-memory map from package name to AppItem, mirrored in a database through AppsModel
 * and kept in step with the package caches in CacheStorage. init runs checkout once on a worker
 * thread. checkout loads stored items, merges in each available cache's AppInfo, publishes the map
 * and signals readiness through a volatile flag plus a one-slot queue; only then does it write
 * changed items back. Install and update callbacks from CacheStorage, and the update-check
 * methods, change single items in the map and persist them. Launch and out-of-front events fill
 * per-app maps (pid, visited pages, source); these feed the out-of-front report and are cleared
 * afterwards.
 */
package com.hihonor.gameengine.apps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.gameengine.common.utils.ProcessUtils;
import com.hihonor.gameengine.common.utils.WorkerThread;
import com.hihonor.gameengine.databases.AppsModel;
import com.hihonor.gameengine.hastatistics.ReportHelper;
import com.hihonor.gameengine.utils.SystemController;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.brivirel.cache.Cache;
import org.brivirel.cache.CacheStorage;
import org.brivirel.cache.PackageListener;
import org.brivirel.log.HLog;
import org.brivirel.model.AppInfo;
import org.brivirel.model.SubpackageInfo;
import org.brivirel.statistics.Source;

/**
 * Used as a singleton through getInstance; the constructor registers it as a package listener, so
 * CacheStorage install and update callbacks arrive here.
 */
public class AppManager implements PackageListener {
    private static final String TAG = "AppManager";

    /**
     * Upper bound on how long waitAppItemMapInit blocks for the readiness token.
     */
    private static final int POLL_TIMEOUT_MS = 500;

    private static AppManager instance = null;

    /**
     * Lets only the first init call start checkout; it is set before the worker task is queued.
     */
    private boolean initStarted = false;

    /**
     * Main store keyed by package name, filled by checkout, the listener callbacks and the update
     * methods; getAppItemMaps hands out this live map itself.
     */
    private final Map<String, AppItem> appItemMap = new ConcurrentHashMap<>();

    /**
     * Per-app runtime state keyed by appId, written by the launch, visit-page and setAppSource
     * calls and removed together by clearAppState.
     */
    private Map<String, Integer> foregroundPidMap = new ConcurrentHashMap<>();
    private Map<String, Integer> visitPagesNumMap = new ConcurrentHashMap<>();
    private Map<String, Source> sourceMap = new ConcurrentHashMap<>();

    /**
     * Copy-on-write, so the listener loops are not disturbed by concurrent register or remove
     * calls.
     */
    private CopyOnWriteArrayList<AppLaunchAndOutListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Holds at most five entries and evicts the least recently used, so getUpdateTimeMap can
     * return null for a package that was put earlier.
     */
    private LruCache<String, Long> updateTimeMap = new LruCache(5);

    /**
     * Volatile, so a thread in waitAppItemMapInit sees the flag that checkout sets on the worker
     * thread.
     */
    private volatile boolean appItemMapReady = false;

    /**
     * Capacity one: checkout offers a single token, so if several threads are polling at once,
     * only one takes it and the rest return when the 500 ms timeout runs out.
     */
    private BlockingQueue readyQueue = new ArrayBlockingQueue<Integer>(1);

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private int checkTimeoutMillis;

    private AppManager() {
        context = org.brivirel.runtime.Runtime.getInstance().getContext();
        CacheStorage.getInstance(context).addPackageListener(this);
        // 15 days in milliseconds: 15*24*60*60*1000 = 1,296,000,000, which is within int range.
        checkTimeoutMillis = 15 * 24 * 60 * 60 * 1000;
    }

    private void checkout() {
        HLog.info(TAG, "checkout() enter");
        // Synchronous database read; a null result is treated as an empty store.
        final Map<String, AppItem> cacheItems = AppsModel.queryAllAppsSync(context);
        Map<String, AppItem> appItems;
        if (cacheItems != null) {
            appItems = cacheItems;
        } else {
            HLog.debug(TAG, "checkout cacheItems is null!");
            appItems = new HashMap<>();
        }

        final List<AppItem> toUpdate = new ArrayList<>();
        // For each cache, its AppInfo either creates a new item or refreshes the stored one; only
        // new items and items whose update returns true are queued for writing back.
        List<Cache> caches = CacheStorage.getInstance(context).availableCaches();

        if (null != caches) {
            for (Cache cache : caches) {
                AppInfo appInfo = cache.getAppInfo();
                if (appInfo == null) {
                    continue;
                }
                AppItem cacheItem = appItems.get(appInfo.getPackage());
                if (cacheItem == null) {
                    cacheItem = AppItem.generateAppItem(appInfo, true);
                    if (cacheItem != null) {
                        appItems.put(cacheItem.getPackageName(), cacheItem);
                        toUpdate.add(cacheItem);
                    }
                } else {
                    if (cacheItem.update(appInfo, true)) {
                        toUpdate.add(cacheItem);
                    } else {
                        HLog.debug(TAG, "cacheItem update false");
                    }
                }
            }
        }

        // putAll merges: an entry already added by a listener callback under the same key is
        // replaced by the loaded one, while other keys stay.
        appItemMap.putAll(appItems);

        // The flag is set before the token is offered, so a thread that checks after this point
        // returns without polling at all.
        appItemMapReady = true;
        readyQueue.offer(Integer.valueOf(1));

        // The write-back happens after readiness is signalled, so waiters are released before the
        // database write finishes.
        int toUpdateSize = toUpdate.size();
        HLog.info(TAG, "checkout, toUpdateSize: " + toUpdateSize);
        if (toUpdateSize > 0) {
            AppsModel.updateAppItems(context, new ArrayList<>(toUpdate));
        }
    }

    /**
     * Removal callbacks are ignored; a map entry stays until deleteAppItem is called.
     */
    @Override
    public void onPackageRemoved(String packageName) {}
    @Override
    public void onSubpackageInstalled(String packageName, SubpackageInfo subpackageInfo,
                                      int subpackageOption) {}
    /**
     * Returns null when nothing is recorded for the app.
     */
    private Source getAppSource(String appId) {
        if (sourceMap != null && sourceMap.size() > 0) {
            HLog.debug(TAG, "getAppSource: " + appId + ", source: " + sourceMap.get(appId));
            return sourceMap.get(appId);
        }
        return null;
    }

    /**
     * Returns 0 when no page count has been recorded for the app.
     */
    private int getVisitPagesNum(String appId) {
        if (visitPagesNumMap != null && visitPagesNumMap.size() > 0) {
            HLog.debug(TAG, "getVisitPagesNum: " + appId
                    + ", num: " + visitPagesNumMap.get(appId));
            Integer num = visitPagesNumMap.get(appId);
            return num != null ? num : 0;
        }
        return 0;
    }

    /**
     * Run at the end of onHybridAppOutOfFront, so the next launch starts without an old pid, page
     * count or source.
     */
    private void clearAppState(String appId) {
        visitPagesNumMap.remove(appId);
        sourceMap.remove(appId);
        foregroundPidMap.remove(appId);
    }

    /**
     * Ignores an empty id or a non-positive time. The source value 1 marks the open time as set by
     * a launch, which onHybridAppOutOfFront uses to choose how it computes play time. The database
     * is written even when no item is in memory.
     */
    private void updateLastOpenTime(String appId, long launchTime) {
        if (!TextUtils.isEmpty(appId) && launchTime > 0) {
            AppItem appItem = getAppItem(appId);
            if (appItem != null) {
                appItem.setLastOpenTime(launchTime);
                appItem.setLastOpenTimeUpdateFrom(1);
            }
            AppsModel.updateAppLaunchTime(context, appId, launchTime);
        }
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order; returns null if
     * there is none or if the enumeration throws.
     */
    public static String getIP() {
        Enumeration<NetworkInterface> en;
        Enumeration<InetAddress> enumIpAddr;
        try {
            en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception e) {
            HLog.err(TAG, "getIP failed,", e);
        }
        return null;
    }

    /**
     * Synchronized lazy creation, so the listener registration in the constructor happens only
     * once, even if several threads call this.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Static bridge used by the worker Runnable in init.
     */
    public static void checkoutAppManager(AppManager appManager) {
        appManager.checkout();
    }

    public static Handler getMainHandler(AppManager inst) {
        return inst.mainHandler;
    }

    public void deleteAppItem(AppItem appItem) {
        if (appItem == null) {
            return;
        }
        deleteAppItem(appItem.getPackageName());
    }

    /**
     * Memory-only lookup; before checkout has filled the map, it returns null for apps that are
     * only stored in the database.
     */
    public AppItem getAppItem(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        return appItemMap.get(packageName);
    }


    /**
     * Returns the live map, not a copy; changes made through it do not reach the database.
     */
    public Map<String, AppItem> getAppItemMaps() {
        return appItemMap;
    }

    /**
     * Returns a snapshot list; later changes to the map do not show in it.
     */
    public List<AppItem> getAppItems() {
        List<AppItem> appItems = new ArrayList<>();
        appItems.addAll(appItemMap.values());
        return appItems;
    }

    public int getAppItemsSize() {
        return appItemMap.size();
    }

    @Override
    public void onPackageInstalled(String packageName, AppItem newAppItem) {
        HLog.info(TAG, "onPackageInstalled, appId = " + packageName);
        if (packageName == null) {
            HLog.err(TAG, "appId is null");
            return;
        }
        AppInfo appInfo = null;
        Cache cache = CacheStorage.getInstance(context).getCache(packageName);
        if (cache != null) {
            appInfo = cache.getAppInfo(false);
        }

        if (appInfo == null) {
            HLog.err(TAG, "appInfo is null");
            return;
        }
        AppItem appItem = appItemMap.get(packageName);
        if (appItem == null) {
            appItem = AppItem.generateAppItem(appInfo, true);
        } else {
            appItem.setHasUpdate(false);
            appItem.setIsMessageUpdate(false);
            appItem.update(appInfo, true);
        }
        if (newAppItem != null && appItem != null) {
            // update extra field
            appItem.update(newAppItem);
        }
        if (appItem != null) {
            long now = System.currentTimeMillis();
            appItem.setLastOpenTime(now);
            appItem.setLastOpenTimeUpdateFrom(1);
            appItem.setInstallTime(now);
            appItem.setLastCheckUpdateTime(now);

            appItemMap.put(appItem.getPackageName(), appItem);
            AppsModel.updateAppItem(context, appItem);
        }
    }

    @Override
    public void onPackageUpdated(String packageName, AppItem newAppItem) {
        HLog.info(TAG, "onPackageUpdated, appId = " + packageName);
        if (packageName == null) {
            return;
        }
        AppInfo appInfo = null;
        Cache cache = CacheStorage.getInstance(context).getCache(packageName);
        if (cache != null) {
            appInfo = cache.getAppInfo();
        }

        if (appInfo == null) {
            return;
        }
        AppItem appItem = appItemMap.get(packageName);
        if (appItem != null) {
            appItem.setHasUpdate(false);
            appItem.setIsMessageUpdate(false);
            appItem.update(appInfo, true);
        } else {
            appItem = AppItem.generateAppItem(appInfo, true);
        }
        if (newAppItem != null && appItem != null) {
            // update extra field
            appItem.update(newAppItem);
        }
        if (appItem != null) {
            appItemMap.put(appItem.getPackageName(), appItem);
            AppsModel.updateAppItem(context, appItem);
        }
    }

    /**
     * Returns -1 when no pid is recorded, for example after onHybridAppOutOfFront has cleared it.
     */
    public long getCurrentGameAppPid(String appId) {
        if (foregroundPidMap != null && foregroundPidMap.size() > 0) {
            Integer pid = foregroundPidMap.get(appId);
            if (pid != null) {
                return pid;
            }
        }

        HLog.debug(TAG, "Failed to get the pid of the rpk running foreground.");
        return -1L;
    }

    /**
     * Returns null when the package was never put or has been evicted from the five-entry cache.
     */
    public Long getUpdateTimeMap(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            HLog.err(TAG, "getUpdateTimeMap packageName is null ,return!");
            return null;
        }
        HLog.info(TAG, "getUpdateTimeMap: " + updateTimeMap.snapshot());
        return updateTimeMap.get(packageName);
    }

    /**
     * Only the first call proceeds. checkout runs on a worker thread, and the callback, if there
     * is one, is posted to the main thread after a random delay of up to 10 minutes.
     */
    public void init(final OnManagerInitCallBack callBack) {
        if (initStarted) {
            return;
        }
        initStarted = true;
        WorkerThread.run(new Runnable() {

            // nextDouble in [0,1) times 600,000 ms gives the delay; for example 0.25 gives 150,000
            // ms, or 2.5 minutes. If no strong algorithm is available the salt stays 0 and the
            // callback is posted with no delay.
            private long getSalt() {
                long msPerSecond = 1000;
                long msMax = 10 * 60 * msPerSecond; // 10min
                long salt = 0;
                try {
                    salt = (long) (SecureRandom.getInstanceStrong().nextDouble() * msMax);
                } catch (NoSuchAlgorithmException e) {
                    HLog.err(TAG, "get salt failed", e);
                }
                return salt;
            }

            @Override
            public void run() {
                // checkout finishes before the callback is posted, so initialized() runs after the
                // map is filled.
                AppManager.checkoutAppManager(AppManager.this);

                if (callBack == null) {
                    return;
                }
                AppManager.getMainHandler(AppManager.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callBack.initialized();
                    }
                }, getSalt());
            }
        });

    }

    /**
     * When the item is not in memory, it falls back to the database row, but only if a cache
     * exists for the app.
     */
    public boolean isAppNeedUpdate(String appId) {
        AppItem appItem = getAppItem(appId);
        if (appItem == null) {
            HLog.info(TAG, "isAppNeedUpdate: appItem is null");
            boolean hasCache = CacheStorage.getInstance(context).hasCache(appId);
            if (hasCache) {
                AppItem appitem = AppsModel.queryAppItem(context, appId);
                return appitem != null && appitem.hasUpdate();
            }
            return false;
        }

        return appItem.hasUpdate();
    }

    /**
     * When the item is not in memory, returns true only if a cache exists and the database row
     * does not flag an update. For an item in memory, it must be installed, have no pending update
     * and meet the minimum version. For example, a minimum of 5 with version 3 gives false; a
     * minimum of 0 or less means no limit.
     */
    public boolean isAppReady(String appId) {
        AppItem appItem = getAppItem(appId);
        if (appItem == null) {
            HLog.info(TAG, "isAppReady: appItem is null");

            boolean hasCache = CacheStorage.getInstance(context).hasCache(appId);
            if (hasCache) {
                AppItem appitem = AppsModel.queryAppItem(context, appId);
                if (appitem != null && appitem.hasUpdate()) {
                    return false;
                }
            }
            return hasCache;
        }

        boolean needupdate = appItem.hasUpdate();

        // cannot update when offline
        if (!NetworkUtils.isNetworkAvailable()) {
            // A pending update is ignored offline, so an installed app can still run.
            HLog.info(TAG, "isAppReady: network not available");
            needupdate = false;
        }

        // check platform environment usability
        boolean hostUsable = true;
        int minVersion = SystemController.getInstance().getMinAppVersion(appId);
        if (minVersion > 0 && appItem.getVersion() < minVersion) {
            hostUsable = false;
        }
        return appItem.isInstalled() && !needupdate && hostUsable;
    }

    /**
     * Whether the last update check of the app is older than the check timeout.
     */
    public boolean isCheckedTimeOut(String packageName) {
        // Returns false when there is no item. An item whose last check time is 0 counts as timed
        // out, since now minus 0 exceeds 15 days.
        boolean ret = false;
        AppItem item = getAppItem(packageName);
        if (item != null) {
            long beforeCheckTime = item.getLastCheckUpdateTime();
            long nowTime = System.currentTimeMillis();
            if (nowTime - beforeCheckTime > checkTimeoutMillis) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Does nothing if the flag already matches. Otherwise it sets both update flags, merges the
     * item through updateAppItem(AppItem), which persists it, and then writes the message update
     * state separately.
     */
    public void markAppItemUpdate(String packageName, boolean isUpdate) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        // Reads a fresh copy from the database, not from memory; the in-memory item changes only
        // through the merge in updateAppItem.
        AppItem item = getAppItem(context, packageName, false);
        if (item == null) {
            HLog.debug(TAG, "markAppItemUpdate appItem is null");
            return;
        }

        if (isUpdate == item.hasUpdate()) {
            HLog.debug(TAG, "markAppItemUpdate return");
            return;
        }

        item.setHasUpdate(isUpdate);
        item.setIsMessageUpdate(isUpdate);
        updateAppItem(item);
        HLog.info(TAG, "updateAppItem hasUpdate " + isUpdate);
        AppsModel.updateMessageAppUpdateState(context, packageName, isUpdate);
    }

    /**
     * Ignores an empty id or a non-positive play time.
     */
    public void onAppPlayTimeUpdated(String appId, long playTime) {
        if (!TextUtils.isEmpty(appId) && playTime > 0) {
            AppsModel.updateAppPlayTime(context, appId, playTime);
        }
    }

    public void onHybridAppLaunched(String appId, long launchTime, int pid,
            boolean fromCold) {
        // The open time and pid are recorded before listeners run, so a listener calling
        // getCurrentGameAppPid sees the new pid.
        updateLastOpenTime(appId, launchTime);
        foregroundPidMap.put(appId, pid);
        for (AppLaunchAndOutListener listener : listeners) {
            listener.onHybridAppLaunched(appId, launchTime, pid);
        }
    }

    public void onHybridAppOutOfFront(String appId, long outOfFrontTime, long originLaunchTime,
            int originLastOpenTimeUpdateFrom, int pid, boolean beKilled,
            int exitWay, String isFirst, String sessionId) {

        // Listeners are notified before play time is computed and before the state is cleared.
        for (AppLaunchAndOutListener listener : listeners) {
            listener.onHybridAppOutOfFront(appId, outOfFrontTime, pid);
        }

        long playTime = 0;
        int versionCode = 0;
        int lastOpenTimeUpdateFrom = originLastOpenTimeUpdateFrom;
        long originLastOpenTime = originLaunchTime;
        AppItem item = getAppItem(appId);
        if (item != null) {
            // fall back to the values stored on the app item
            if (originLastOpenTimeUpdateFrom == -1) {
                lastOpenTimeUpdateFrom = item.getLastOpenTimeUpdateFrom();
            }

            if (originLastOpenTime <= 0) {
                originLastOpenTime = item.getLastOpenTime();
            }
            if (lastOpenTimeUpdateFrom != -1) {
                playTime = outOfFrontTime - originLastOpenTime;
            } else {
                playTime = outOfFrontTime;
            }
            versionCode = item.getVersion();
            // Resetting to -1 stops a later out-of-front event, with no launch in between, from
            // treating the old open time as launch-based.
            item.setLastOpenTimeUpdateFrom(-1);
        }
        // Source and page count are read here, before clearAppState removes them.
        ReportHelper.reportOutOfFrontEvent(appId, getAppSource(appId),
                playTime, outOfFrontTime, originLastOpenTime,
                getVisitPagesNum(appId),
                versionCode, lastOpenTimeUpdateFrom, exitWay, isFirst, sessionId);

        clearAppState(appId);
    }

    public void onVisitPagesChanged(String appId, int visitPages) {
        HLog.debug(TAG, "onVisitPagesChanged visitPagesNum=" + visitPages);
        // Overwrites any earlier value, so the latest count wins.
        visitPagesNumMap.put(appId, visitPages);
    }

    public void putUpdateTimeMap(String packageName, Long pauseTime) {
        // android.util.LruCache rejects null keys and values with a NullPointerException.
        updateTimeMap.put(packageName, pauseTime);
        HLog.info(TAG, "putUpdateTimeMap: " + updateTimeMap.snapshot());
    }

    public void registerAppLaunchAndOutListener(AppLaunchAndOutListener listener) {
        listeners.add(listener);
    }

    public void removeAppLaunchAndOutListener(AppLaunchAndOutListener listener) {
        listeners.remove(listener);
    }

    public void setAppSource(String appId, Source source) {
        sourceMap.put(appId, source);
    }

    // update the check time of an app item and mark it as having an update
    public void updateAppItem(int checkUpdateType, String packageName, long checkTime) {
        AppItem item = getAppItem(packageName);
        if (item == null) {
            return;
        }

        item.setLastCheckUpdateTime(checkTime);
        if (!TextUtils.isEmpty(packageName)) {
            item.setHasUpdate(true);
            item.setCheckUpdateType(checkUpdateType);
            AppsModel.updateAppCheckTime(context, packageName, checkTime, checkUpdateType);
        } else {
            HLog.info(TAG, "null of updateAppItem");
        }
    }

    /**
     * Copies only the account auth control onto an existing in-memory item, or inserts newItem as
     * it is; either way the resulting item is persisted.
     */
    public void updateAppItemAccountAuthControl(AppItem newItem) {
        HLog.info(TAG, "updateAppItemAccountAuthControl, enter");
        if (newItem == null || TextUtils.isEmpty(newItem.getPackageName())) {
            HLog.info(TAG, "updateAppItemAccountAuthControl error: appItem is null");
            return;
        }
        String packageName = newItem.getPackageName();
        AppItem mCurAppItem = getAppItem(packageName);
        if (mCurAppItem != null) {
            HLog.info(TAG, "updateAppItemAccountAuthControl, update current AppItem");
            mCurAppItem.setAccountAuthControl(newItem.getAccountAuthControl());
            newItem = mCurAppItem;
        } else {
            HLog.info(TAG,
                    "updateAppItemAccountAuthControl, insert current AppItem");
            appItemMap.put(packageName, newItem);
        }
        AppsModel.updateAppItem(context, newItem);
        HLog.info(TAG, "updateAppItemAccountAuthControl, end");
    }

    /**
     * The context parameter is used only for the process check in the log; the database write uses
     * the manager's own context.
     */
    public void updateAppItemExtInfo(AppItem newItem, Context context) {
        HLog.info(TAG, "updateAppItemExtInfo: enter isMainProcess:"
                +  ProcessUtils.isMainProcess(context));
        HLog.info(TAG, "updateAppItemExtInfo, enter");
        if (newItem == null || TextUtils.isEmpty(newItem.getPackageName())) {
            HLog.info(TAG, "updateAppItemExtInfo error: appItem is null");
            return;
        }
        String packageName = newItem.getPackageName();
        AppItem mCurAppItem = getAppItem(packageName);
        if (mCurAppItem != null) {
            HLog.info(TAG, "updateAppItemExtInfo, update current AppItem");
            mCurAppItem.setExtInfo(newItem.getExtInfo());
            newItem = mCurAppItem;
        } else {
            HLog.info(TAG,
                    "updateAppItemAccountAuthControl, insert current AppItem");
            appItemMap.put(packageName, newItem);
        }
        AppsModel.updateAppItem(this.context, newItem);
    }

    /**
     * Copies only the splash ad unit id and frequency config onto an existing item, or inserts
     * newItem; the result is persisted.
     */
    public void updateAppItemSplashAdInfo(AppItem newItem) {
        HLog.info(TAG, "updateAppItemSplashAdInfo, enter");
        if (newItem == null || TextUtils.isEmpty(newItem.getPackageName())) {
            HLog.info(TAG, "updateAppItemSplashAdInfo error: appItem is null");
            return;
        }
        String packageName = newItem.getPackageName();
        AppItem mCurAppItem = getAppItem(packageName);
        if (mCurAppItem != null) {
            HLog.info(TAG, "updateAppItemSplashAdInfo, update current AppItem");
            mCurAppItem.setSplashAdUnitId(newItem.getSplashAdUnitId());
            mCurAppItem.setFrequencyConfigBean(newItem.getSplashAdFrequencyConfig());
            newItem = mCurAppItem;
        } else {
            HLog.info(TAG,
                    "updateAppItemSplashAdInfo, insert current AppItem");
            appItemMap.put(packageName, newItem);
        }
        AppsModel.updateAppItem(context, newItem);
        HLog.info(TAG, "updateAppItemSplashAdInfo, end");
    }

    //update appItems checkTime of check
    public void updateAppItems(int updateType, List<String> pkgList,
            List<String> updateList, long checkTime) {
        // Stamps the check time on each in-memory item in pkgList; names with no item in memory
        // are skipped here.
        if (pkgList != null && pkgList.size() > 0) {
            for (String pkg : pkgList) {
                AppItem item = getAppItem(pkg);
                if (item != null) {
                    item.setLastCheckUpdateTime(checkTime);
                }
            }
        }

        // The hasUpdate flags set in this loop change memory only; the database call below
        // receives only pkgList, checkTime and updateType.
        if (updateList != null && !updateList.isEmpty()) {
            List<String> updateAppItems = new ArrayList<>();
            for (String packageName : updateList) {
                if (TextUtils.isEmpty(packageName)) {
                    continue;
                }
                AppItem item = getAppItem(packageName);
                // Items already flagged are skipped, so they keep their earlier checkUpdateType.
                if (item == null || item.hasUpdate()) {
                    continue;
                }
                item.setHasUpdate(true);
                item.setCheckUpdateType(updateType);
                updateAppItems.add(packageName);
            }
        }
        AppsModel.updateAppCheckTime(context, pkgList, checkTime, updateType);
    }

    /**
     * Returns at once when the map is ready. Otherwise it blocks for up to 500 ms and then returns
     * even if checkout has not finished, so callers must still handle missing items.
     */
    public void waitAppItemMapInit() {
        if (appItemMapReady) {
            return;
        }

        try {
            readyQueue.poll(POLL_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ex) {
            HLog.err(TAG, "waitAppItemMapInit fail", ex);
        }
    }

    /**
     * Removes the entry from memory when present, then asks AppsModel to delete; droppedItem is
     * null when the package was not in memory.
     */
    public void deleteAppItem(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        final AppItem droppedItem = getAppItem(packageName);
        if (droppedItem != null) {
            appItemMap.remove(packageName);
        }
        AppsModel.deleteAppItem(context, droppedItem);
    }

    /**
     * readMemory chooses between the in-memory map and a database query.
     */
    public AppItem getAppItem(Context context, String packageName, boolean readMemory) {

        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        if (readMemory) {
            return appItemMap.get(packageName);
        } else {
            return AppsModel.queryAppItem(context, packageName);
        }
    }

    /**
     * Persists the in-memory item as it is; does nothing when it is absent.
     */
    public void updateAppItem(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        AppItem item = getAppItem(packageName);
        if (item == null) {
            return;
        }

        HLog.info(TAG, "updateAppItem");
        AppsModel.updateAppItem(context, item);
    }

    /**
     * Returns the merged in-memory item, or newItem itself when it was inserted. Returns null,
     * with nothing persisted, when newItem is null or has an empty package name.
     */
    public AppItem updateAppItem(AppItem newItem) {
        if (newItem == null) {
            return null;
        }
        AppItem updatedItem = null;
        if (!TextUtils.isEmpty(newItem.getPackageName())) {
            String packageName = newItem.getPackageName();
            AppItem mCurAppItem = getAppItem(packageName);
            if (mCurAppItem == null) {
                HLog.info(TAG, "updateAppItem , insert current AppItem");
                updatedItem = newItem;
                appItemMap.put(packageName, updatedItem);
            } else {
                mCurAppItem.update(newItem);
                updatedItem = mCurAppItem;
            }
            AppsModel.updateAppItem(context, updatedItem);
        }
        return updatedItem;
    }

    /**
     * Called synchronously on the thread that calls onHybridAppLaunched or onHybridAppOutOfFront.
     */
    public interface AppLaunchAndOutListener {

        void onHybridAppLaunched(String appId, long launchTime, int pid);

        void onHybridAppOutOfFront(String appId, long outOfFrontTime, int pid);
    }

    /**
     * Invoked on the main thread after checkout, following the random delay set in init.
     */
    public interface OnManagerInitCallBack {
        void initialized();
    }

}
