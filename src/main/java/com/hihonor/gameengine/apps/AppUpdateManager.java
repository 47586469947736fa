/*
 * Checks installed quick apps against the upgrade server, either all of them in pages or one
 * package at a time. checkAllRpkUpdate throttles a full run by a stored last-check time and by
 * screen state. It then fetches the app list on the io executor and hands it to checkPage, which
 * sends one slice per request through requestUpgradeBatch. The next page is requested only from
 * that request's callback, so a run has one request in flight at a time. checkUpdateSingleAsync
 * checks one package and broadcasts the outcome; if the package still needs installing, the check
 * is parked in checksAfterInstall and replayed by installListener. init must run before
 * checkAllRpkUpdate, which reads the stored context and interval.
 */
package com.hihonor.gameengine.apps;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.SharedPreferenceUtils;
import com.hihonor.gameengine.utils.AppInfoUtil;
import com.hihonor.pkiauth.pki.manager.CheckRpkUpgradeHttpManager;
import com.hihonor.pkiauth.pki.requestInfo.CheckAllRpksRequestInfo;
import com.hihonor.pkiauth.pki.response.CheckAllRpksUpgradeInfo;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.brivirel.cache.CacheStorage;
import org.brivirel.cache.PackageListener;
import org.brivirel.features.update.UpdateManager;
import org.brivirel.log.HLog;
import org.brivirel.model.SubpackageInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.LogHelper;

public class AppUpdateManager {
    private static final String TAG = "AppUpdateManager";
    private static AppUpdateManager instance;
    private Context context;
    /**
     * Number of apps per server request, set to 100 by init.
     */
    private int pageSize;
    /**
     * Minimum milliseconds between full checks, read in init with a default of 14400000 (four
     * hours).
     */
    private long updateInterval;
    private long updateStep;
    /** Checks of launched apps that wait for the install their launch makes, by package. */
    private final Map<String, Runnable> checksAfterInstall = new ConcurrentHashMap<>();
    /**
     * Registered with CacheStorage only when a check is parked. An install or update of a package
     * takes its parked check out of the map and runs it, so each parked check runs at most once.
     * Removals and subpackage installs are ignored.
     */
    private final PackageListener installListener = new PackageListener() {
        @Override
        public void onPackageInstalled(String packageName, AppItem appItem) {
            // The check is removed before it runs, so a re-run that parks itself again is not
            // wiped out by this removal.
            Runnable check = checksAfterInstall.remove(packageName);
            if (check != null) {
                check.run();
            }
        }

        @Override
        public void onPackageUpdated(String packageName, AppItem appItem) {
            // An update is handled like an install, because a package with a known update is
            // parked until its new version lands.
            onPackageInstalled(packageName, appItem);
        }

        @Override
        public void onPackageRemoved(String packageName) {
        }

        @Override
        public void onSubpackageInstalled(String packageName, SubpackageInfo subpackageInfo,
                int versionCode) {
        }
    };

    private AppUpdateManager() {
    }

    /**
     * Sends one page of apps to the server and, from the callback, moves on to the next page
     * unless isLastPage is set. A failed call still continues paging. A reply whose code is not
     * "0" only logs, which ends the run at that page. allAppItems is passed through unchanged so
     * the next page can be cut from it.
     */
    private void requestUpgradeBatch(
            final int source, final int pageIndex, boolean isLastPage,
            final List<AppItem> allAppItems,
            final List<AppItem> subAppItems) {
        final List<CheckAllRpksRequestInfo> list = new ArrayList<>();
        final List<String> packageNameList = new ArrayList<>();
        // An empty page still sends a request with an empty list, so its callback can carry the
        // paging on.
        if (subAppItems != null && subAppItems.size() > 0) {//如果列表中有APP数据，则进行后续更新流程，否则跳过
            for (AppItem appItem : subAppItems) {
                // The try is per item, so an app that throws is left out and the rest of the page
                // is still sent.
                try {

                    CheckAllRpksRequestInfo checkAllRpksRequestInfo =
                            new CheckAllRpksRequestInfo();
                    checkAllRpksRequestInfo.setPackageName(appItem.getPackageName());
                    // The version goes out as its decimal string, e.g. version 12 becomes "12".
                    checkAllRpksRequestInfo.setVersionCode(String.valueOf(appItem.getVersion()));
                    list.add(checkAllRpksRequestInfo);
                    packageNameList.add(appItem.getPackageName());
                } catch (Exception e) {
                    HLog.err(TAG, "Error of json", e);
                }
            }
        }

        // 1205 and the host app's version code are sent as strings, together with the page's
        // package and version pairs.
        CheckRpkUpgradeHttpManager.requestAllRpksUpgradeInfo(
                String.valueOf(1205),
                String.valueOf(AppInfoUtil.getAppVersionCode(context)), list,
                new Callback<HttpResponse<CheckAllRpksUpgradeInfo>>() {
                    @Override
                    public void onFailure(
                            Call<HttpResponse<CheckAllRpksUpgradeInfo>> call,
                            Throwable t) {
                        continueCheck();
                    }

                    @Override
                    public void onResponse(
                            Call<HttpResponse<CheckAllRpksUpgradeInfo>> call,
                            Response<HttpResponse<CheckAllRpksUpgradeInfo>> response) {
                        if (response != null && response.body() != null
                                && "0".equals(response.body().getCode())) {
                            CheckAllRpksUpgradeInfo data = response.body().getData();
                            if (data != null) {
                                List<CheckAllRpksUpgradeInfo.CheckAllRpksInfo> updateList =
                                        data.getUpdatedAppList();
                                if (updateList != null && !updateList.isEmpty()) {
                                    List<String> updatePkgList = new ArrayList<>();
                                    for (CheckAllRpksUpgradeInfo.CheckAllRpksInfo appInfo : updateList) {
                                        updatePkgList.add(appInfo.getPkgName());
                                    }
                                    // AppManager gets every package on this page plus the subset
                                    // the server listed as updated, e.g. 100 names with 3 updated,
                                    // stamped with the current time.
                                    AppManager.getInstance().updateAppItems(source, packageNameList,
                                            updatePkgList, System.currentTimeMillis());
                                }
                            }
                            //确认是否继续分页
                            continueCheck();
                        } else {
                            HLog.err(TAG, "null of response");
                        }
                    }

                    // isLastPage was set by checkPage when the page ended at the list's size.
                    private void continueCheck() {
                        if (!isLastPage) {
                            AppUpdateManager
                                    .runPageCheck(AppUpdateManager.this, source, pageIndex + 1, allAppItems);
                        }
                    }
                });
    }

    /**
     * Cuts page pageIndex out of allAppItems and sends it. With pageSize 100 and 250 apps, page 0
     * is [0,100), page 1 is [100,200) and page 2 is [200,250). Page 2 ends at the size and is
     * marked last, so paging stops after it. An empty list stops at once.
     */
    private void checkPage(
            int source, int pageIndex, List<AppItem> allAppItems) {

        try {

            int size = allAppItems.size();

            int start = pageIndex * pageSize;
            int end =
                    (pageIndex + 1) * pageSize;

            // Clamps the last page, e.g. 250 apps give end 300 before this step and 250 after it.
            if (end > size) {
                end = size;
            }


            if (size <= 0 || start > size
            ) {
                HLog.info(TAG, "end of check pagination");
                return;
            }

            // subList is a view of allAppItems, and requestUpgradeBatch reads it at once into
            // request objects.
            List<AppItem> subAppItems = allAppItems.subList(start, end);

            requestUpgradeBatch(source, pageIndex, (end == size), allAppItems, subAppItems);

        } catch (Exception e) {
            // Any exception here ends paging for this run, since no next page is requested.
            HLog.err(
                    TAG, "Failed to check update for pagination.", e);
        }
    }


    /**
     * Checks one installed app that has no known update yet. If the server reports one, it records
     * it. The outcome (an update, none, or a failed check) goes out as ACTION_RPK_UPDATE for the
     * package. An app that is not installed or has a known update is installed anew by its launch:
     * it is checked once that install is done.
     */
    private boolean checkSingleApp(
            int source, final String pkgName, Context context) {
        // An empty name gets no broadcast, only a false return.
        if (TextUtils.isEmpty(pkgName)) {
            HLog.err(TAG, "null of appID");
            return false;
        }

        AppItem appItem = AppManager.getInstance().getAppItem(pkgName);
        if (appItem == null || !appItem.isInstalled() || appItem.hasUpdate()) {
            HLog.info(TAG, "check after install: " + pkgName);
            // The put replaces any earlier parked check for the same package, so each package has
            // at most one.
            checksAfterInstall.put(pkgName, () -> checkUpdateSingleAsync(source, pkgName, context));
            // The listener is added on each parking. Removing the entry from the map is what keeps
            // a check from running twice.
            CacheStorage.getInstance(context).addPackageListener(installListener);
            return false;
        }
        final List<CheckAllRpksRequestInfo> list = new ArrayList<>();
        final List<String> packageNameList = new ArrayList<>();
        // If building the item throws, list stays empty and the request is still sent.
        try {
            //单个app更新
            CheckAllRpksRequestInfo checkAllRpksRequestInfo =
                    new CheckAllRpksRequestInfo();
            checkAllRpksRequestInfo.setPackageName(appItem.getPackageName()
            );
            checkAllRpksRequestInfo.setVersionCode(String.valueOf(appItem.getVersion()));
            list.add(checkAllRpksRequestInfo);
            packageNameList.add(appItem.getPackageName());
        } catch (Exception e) {
            HLog.err(TAG, "Error of json", e);
        }

        CheckRpkUpgradeHttpManager.requestAllRpksUpgradeInfo(
                String.valueOf(1205),
                String.valueOf(AppInfoUtil.getAppVersionCode(context)), list,
                new Callback<HttpResponse<CheckAllRpksUpgradeInfo>>() {
                    @Override
                    public void onFailure(
                            Call<HttpResponse<CheckAllRpksUpgradeInfo>> call,
                            Throwable t) {
                        HLog.err(
                                TAG, "requestAllRpksUpgradeInfo", t);
                        sendCheckResult(context, pkgName, UpdateManager.CODE_CHECK_UPDATE_FAIL);
                    }

                    @Override
                    public void onResponse(
                            Call<HttpResponse<CheckAllRpksUpgradeInfo>> call,
                            Response<HttpResponse<CheckAllRpksUpgradeInfo>> response) {
                        if (response != null && response.body() != null
                                && "0".equals(response.body().getCode())) {
                            CheckAllRpksUpgradeInfo data = response.body().getData();
                            // A success code without data is reported as a failed check.
                            if (data == null) {
                                HLog.err(TAG, "null of data");
                                sendCheckResult(context, pkgName, UpdateManager.CODE_CHECK_UPDATE_FAIL);
                                return;
                            }
                            List<CheckAllRpksUpgradeInfo.CheckAllRpksInfo> updateList =
                                    data.getUpdatedAppList();
                            // An absent or empty update list is reported as no update.
                            if (updateList != null && !updateList.isEmpty()) {
                                List<String> updatePkgList = new ArrayList<>();
                                for (CheckAllRpksUpgradeInfo.CheckAllRpksInfo appInfo : updateList) {
                                    updatePkgList.add(appInfo.getPkgName());
                                }
                                AppManager.getInstance().updateAppItems(source, packageNameList,
                                        updatePkgList, System.currentTimeMillis());
                                sendCheckResult(context, pkgName,
                                        UpdateManager.CODE_CHECK_UPDATE_HAS_UPDATE);
                            } else {
                                sendCheckResult(context, pkgName, UpdateManager.CODE_CHECK_UPDATE_NO_UPDATE);
                            }
                        } else {
                            HLog.err(TAG, "null of response");
                            sendCheckResult(context, pkgName, UpdateManager.CODE_CHECK_UPDATE_FAIL);
                        }
                    }
                });
        // Returns false on every path; results reach callers only by broadcast.
        return false;
    }


    /**
     * Tells the app's processes the outcome of the check of one package, as UpdateManager's
     * check code ("code"). The broadcast is limited to this app's own package and to receivers
     * that hold the permission.
     */
    private static void sendCheckResult(Context context, String pkgName, int code) {
        // Without a context nothing can be sent, so the outcome is only logged.
        if (context == null) {
            HLog.err(TAG, "null of context");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.hihonor.quickgame.ACTION_RPK_UPDATE");
        try {
            intent.setPackage(context.getPackageName());
        } catch (IllegalArgumentException e) {
            HLog.err(TAG, "requestAllRpksUpgradeInfo Failed to setPackage", e);
            return;
        }
        intent.putExtra("packageName", pkgName);
        intent.putExtra("code", code);
        context.sendBroadcast(intent, "com.hihonor.quickgame.permission.RECEIVE_BROADCAST");
    }

    /**
     * Returns whether the device is interactive.
     */
    private boolean isDeviceInteractive() {
        // Any failure, including a context that is still null before init, reads as not
        // interactive and makes checkAllRpkUpdate skip.
        PowerManager pm = null;
        try {
            pm =
                    (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return pm.isInteractive();
        } catch (Throwable e) {
            LogHelper.logError(e, LogHelper.newBuilder("AppUpdateManager isDeviceInteractive: "), TAG);
        }
        return false;
    }
    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized AppUpdateManager getInstance() {
        if (instance == null) {
            instance = new AppUpdateManager();
        }
        return instance;
    }

    /**
     * Runs a full paged check once at least updateInterval ms have passed since the stored
     * last-check time. For example, a last check 3600000 ms ago gives deltaTime 3600000, which is
     * below 14400000, so only a log line results.
     */
    public void checkAllRpkUpdate(int source) {


        long lastCheckTime = SharedPreferenceUtils.getLong(context, "prefs.last_update_rpks_check_time", 0);
        long deltaTime = System.currentTimeMillis() - lastCheckTime;
        // A negative delta, from a stored time later than now, also lets the check run.
        if (deltaTime < 0 || deltaTime >= updateInterval) {
            // Returns before the time is saved, so a non-interactive device is retried on the next
            // call.
            if (!isDeviceInteractive()) {
                HLog.info(TAG,
                        "checkAllRpkUpdate: device isn't interactive");
                return;
            }
            // The time is saved before the work is queued, so a run that fails later still waits a
            // full interval.
            SharedPreferenceUtils.saveLong(context,
                    "prefs.last_update_rpks_check_time",
                    System.currentTimeMillis());
            Executors.io().execute(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    NBSRunnableInstrumentation.preRunMethod(this);
                    // The list is fetched on the io thread and shared by every page of this run.
                    List<AppItem> allAppItems = AppManager.getInstance().getAppItems();
                    AppUpdateManager.runPageCheck(AppUpdateManager.this, source, 0, allAppItems);
                    NBSRunnableInstrumentation.sufRunMethod(this);
                }
            });
        } else {
            HLog.info(TAG,
                    "checkUpdate return, source: " + source + ", deltaTime: "
                            + deltaTime + ", mUpdateInterval: " + updateInterval);
        }

    }


    /**
     * Queues checkSingleApp on the io executor and returns true at once. true only means the check
     * was queued; the result comes by broadcast.
     */
    public boolean checkUpdateSingleAsync(
            int source, final String pkgName, Context context) {
       Executors.io().execute(new Runnable() {
           public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

           @Override
           public void run() {
               NBSRunnableInstrumentation.preRunMethod(this);
               AppUpdateManager.runSingleCheck(AppUpdateManager.this, source, pkgName, context);
               NBSRunnableInstrumentation.sufRunMethod(this);
           }
       });
       return true;
    }


    public void init(Context context) {
        // Keeps the application context so the singleton does not hold an activity.
        this.context = context.getApplicationContext();
        updateInterval = SharedPreferenceUtils.getLong(this.context, "prefs.updateRpkStep", 14400000L);
        pageSize = 100;
        updateStep = SharedPreferenceUtils.getLong(this.context, "prefs.updateRpkStep", 14400000L);
        AppManager.getInstance()
                .init(new AppManager.OnManagerInitCallBack() {

                    @Override
                    public void initialized() {
                        // The first full check starts with source 6 once AppManager reports it is
                        // initialized.
                        AppUpdateManager.this.checkAllRpkUpdate(6);
                    }

                });
    }

    /**
     * Static entry points that forward to the instance methods; the callbacks and queued tasks
     * above go through them.
     */
    public static void runPageCheck(
            AppUpdateManager appUpdateManager, int source, int pageIndex, List allAppItems) {
        appUpdateManager.checkPage(source,pageIndex,allAppItems);
    }

    public static boolean runSingleCheck(
            AppUpdateManager appUpdateManager, int source, String pkgName, Context context) {
        return appUpdateManager.checkSingleApp(source,pkgName,context);
    }
}
