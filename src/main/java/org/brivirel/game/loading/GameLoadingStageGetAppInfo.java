/*
 * Resolves the app item a game launch needs before the engine loads, choosing among three sources:
 * a server metadata test request for scanned debugger installs, the manifest inside a locally
 * installed debugger package, or the launch extras and local database, with the distribution
 * server used when that cache is missing, unusable or lacks an age range in minors mode. execute
 * deep-copies the launch Bundle into a field, and the lookup then runs on the I/O executor. The
 * cached and server items are written as JSON into that copy so later stages can read them. Each
 * branch passes its outcome to scheduleResultDelivery, which posts dispatchLoadResult to the UI
 * executor no sooner than 200 ms after the stage began. dispatchLoadResult either starts
 * EngineLoadingManager with the copied Bundle and reports the stage finished, or maps the error
 * code to a failure callback with a localized message.
 */
package org.brivirel.game.loading;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.apps.AppManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.FileUtils;
import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.gameengine.databases.AppsModel;
import com.hihonor.gameengine.upgrade.EngineUpgradeHelper;
import com.hihonor.pkiauth.pki.manager.DistributionHttpManager;
import com.hihonor.pkiauth.pki.response.AppIDInfo;
import com.hihonor.pkiauth.pki.response.ExtInfo;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.MappingInfo;
import com.hihonor.pkiauth.pki.response.QuickAppPkgInfo;
import com.hihonor.pkiauth.pki.response.SplashAdV2Info;
import com.hihonor.pkiauth.pki.util.ExceptionUtils;
import com.hihonor.quickgame.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.brivirel.account.game.countdown.GameCountDownTimer;
import org.brivirel.account.minors.MinorsModelManager;
import org.brivirel.cache.CacheStorage;
import org.brivirel.debug.DebugUtils;
import org.brivirel.debug.UnionDebugManager;
import org.brivirel.game.GameRuntime;
import org.brivirel.game.loading.engineloading.EngineLoadingManager;
import org.brivirel.game.loading.guest.GetAppInfoManager;
import org.brivirel.log.HLog;
import org.brivirel.model.AppInfo;
import org.brivirel.runtime.RuntimeActivity;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loading stage that produces the AppItem for the current package; it reports start, finish and
 * failure only through the StageCallback, and hands engine loading to a new EngineLoadingManager
 * on success.
 */
public class GameLoadingStageGetAppInfo implements IGameLoadingStage {

    private static final String TAG = "GameGetAppInfo";
    /**
     * Download style stored in the channel mapping when the launch extras for a local debugger
     * install do not supply one.
     */
    private static final int DEFAULT_DOWNLOAD_STYLE = 2;
    /**
     * Age range value that marks a cached item as having no usable age range; in minors mode such
     * an item forces a server request.
     */
    private static final int INVALID_AGE_RANGE = -2;

    private final StageCallback callback;
    /**
     * Used for database and cache lookups, string resources, and the package name update on
     * RuntimeActivity.
     */
    private Activity context;
    private final GameLoadingManager.GameLoadingListener loadingListener;
    private final GameCountDownTimer countDownTimer;
    /**
     * Deep copy of the launch extras made in execute; the cached and server items are written into
     * it, and it is what EngineLoadingManager.start receives on success.
     */
    private Bundle params;

    public GameLoadingStageGetAppInfo(
            Activity context,
            StageCallback callback,
            GameLoadingManager.GameLoadingListener loadingListener,
            GameCountDownTimer countDownTimer) {
        this.context = context;
        this.callback = callback;
        this.loadingListener = loadingListener;
        this.countDownTimer = countDownTimer;
    }

    @Override
    public void execute(Bundle params) {
        // A null Bundle fails the stage at once with a params error, before any stage-start
        // notification or background work.
        if (params == null) {
            this.callback.onLoadFailed(GameLoadingManager.ERROR_PARAMS_ERROR, "Bundle params cannot be null", null);
            return;
        }
        // The copy keeps the results apart from the caller's Bundle, while loadAppInfoAsync still
        // reads the original and writes a few flags into it.
        this.params = params.deepCopy();
        loadAppInfoAsync(params);
    }

    @Override
    public void cancel() {
        // Only logs; requests already in flight still complete and deliver their result.
        HLog.err(TAG, "cancel");
    }

    /**
     * Chooses the app item source from the launch extras on an I/O thread, then either returns the
     * item directly or hands off to the server, metadata test or app id request.
     */
    private void loadAppInfoAsync(Bundle params) {
        // Captured before any work so scheduleResultDelivery can measure how long the whole lookup
        // took.
        final long loadStartTimeStamp = SystemClock.elapsedRealtime();
        callback.onStartNewStage(GameLoadingManager.LoadingCallback.STAGE_GET_APP_INFO);
        Executors.io().execute(new Runnable() {
            @Override
            public void run() {
                String pkgName = GameRuntime.getInstance().getPackageName();
                // True when the caller says the game package is already present, which makes the
                // local database a candidate source.
                boolean isAppReady = params.getBoolean("EXTRA_IS_APP_READY", false);
                AppItem appItem = null;
                // An item passed in as JSON takes priority over the database; a parse error is
                // logged and leaves appItem null, so the database is tried instead when the app is
                // ready.
                if (params.containsKey("EXTRA_APP_INFO")) {
                    try {
                        String appInfoJsonStr = params.getString("EXTRA_APP_INFO");
                        JSONObject object = new JSONObject(appInfoJsonStr);
                        appItem = AppItem.generateAppItemFromJson(object);
                        HLog.info(TAG, "get App info from: appInfoJson to AppItem");
                    } catch (Exception e) {
                        HLog.err(TAG, "error get AppItem", e);
                    }
                }
                boolean isFromDebugger = params.getBoolean("EXTRA_FROM_DEBUGGER", false);
                boolean isFromDebuggerDeeplink = params.getBoolean("ENABLE_DEBUG", false);
                // Either the debugger extra or the debug deep-link extra counts as a debugger
                // launch; the install type and quick type then tell scan and local installs apart.
                boolean isFromDebuggerInstall = isFromDebugger || isFromDebuggerDeeplink;

                int debuggerInstallType = params.getInt("EXTRA_FROM_DEBUGGER_INSTALL_TYPE", -1);
                int quickType = params.getInt("EXTRA_QUICK_TYPE", -1);

                boolean isNeedReuqestFromServer = true;
                // in minors mode a cached item without age range must be replaced by the server one
                boolean isAgeRangeInvalid = false;
                // Scanned debugger installs skip every cache and go straight to the metadata test
                // request, which delivers its own result, hence the early return.
                if (DebugUtils.isFromDebuggerScanInstall(isFromDebuggerInstall, debuggerInstallType,
                        quickType)) {
                    HLog.info(TAG, "get App info getAppItemFromServerForDebuggerScan");
                    requestMetaTest(appItem, pkgName, params, loadStartTimeStamp);
                    return;
                } else if (DebugUtils.isFromDebuggerLocalInstall(isFromDebuggerInstall,
                        debuggerInstallType)) {
                    // Local debugger install: the item is built from manifest.json inside the rpk
                    // at the given path and never fetched from the server.
                    UnionDebugManager.getInstance().init(context, params);
                    String rpkPath = params.getString("EXTRA_DEBUGGER_RPK_PATH", "");
                    String channelApkPkgName =
                            params.getString("EXTRA_CHANNEL_APK_PACKAGE_NAME", "");
                    int channelApkDwnStyle =
                            params.getInt("EXTRA_CHANNEL_APK_DOWNLOAD_STYLE",
                                    DEFAULT_DOWNLOAD_STYLE);
                    // An empty manifest or one AppInfo cannot parse is only logged; the item then
                    // comes from the JSON extra if one parsed, or from the placeholder created
                    // below.
                    String manifest = FileUtils.getFileInfoFromZip(rpkPath, "manifest.json");
                    if (!TextUtils.isEmpty(manifest)) {
                        AppInfo appInfo = AppInfo.fromString(context, manifest);
                        if (appInfo != null) {
                            appItem = AppItem.generateAppItem(appInfo, false);
                        } else {
                            HLog.err(TAG, "null of appInfo: " + manifest);
                        }
                    } else {
                        HLog.err(TAG, "null of manifest: " + rpkPath);
                    }
                    // Guarantees a non-null item on this branch, so the later getOpenAppId call on
                    // it cannot see null.
                    if (appItem == null) {
                        appItem = AppItem.create(pkgName, "Debugger");
                    }
                    // Records the channel APK package and download style from the extras as the
                    // item's mapping info, replacing any ext info it had.
                    attachChannelMapping(appItem, channelApkPkgName, channelApkDwnStyle);
                    isNeedReuqestFromServer = false;
                } else {
                    // When the app is not ready, isNeedReuqestFromServer stays true and the server
                    // is always asked.
                    if (isAppReady) {
                        boolean isCacheUnusable = false;
                        if (appItem != null) {
                            // A passed-in item that came from a debugger install is not trusted as
                            // a cache for a normal launch.
                            if (appItem.isFromDebuggerInstall()) {
                                isCacheUnusable = true;
                                HLog.info(TAG,
                                        "rpk is From Debugger Local Install set isNeedReuqestFromServer = true");
                            }
                        } else {
                            // Database lookup only when no JSON item was passed; a missing row
                            // also marks the cache unusable.
                            appItem = AppManager.getInstance().getAppItem(context, pkgName, false);
                            HLog.info(TAG, "get App info from: db");
                            if (appItem == null) {
                                isCacheUnusable = true;
                            }
                        }
                        // In minors mode an item with the invalid age range keeps the server
                        // request on even if the cache is otherwise usable; otherwise the request
                        // happens only when the cache was unusable.
                        if (MinorsModelManager.getInstance().getMMkvMinorsModeEnabled()
                                && appItem != null && appItem.getAgeRange() == INVALID_AGE_RANGE) {
                            isAgeRangeInvalid = true;
                        } else {
                            isNeedReuqestFromServer = isCacheUnusable;
                        }
                    }
                }
                // Written into the copied Bundle so later stages can compare it with the server
                // item; nothing is written when appItem is null.
                putCachedAppItem(GameLoadingStageGetAppInfo.this.params, appItem);
                // This flag goes into the original Bundle, not the copy; it is true only for an
                // installed item that came from a debugger install.
                putDebuggerInstallFlag(params, appItem);

                // isAgeRangeInvalid is passed on so that an older or equal server version does not
                // fall back to the invalid cached item.
                if (isNeedReuqestFromServer) {
                    HLog.info(TAG, "get App info from: server");
                    fetchAppInfoFromServer(isAppReady, appItem, loadStartTimeStamp, pkgName, params,
                            isAgeRangeInvalid);
                } else {
                    // A local debugger install whose manifest gave no open app id gets one from
                    // the server first; all other cached items are delivered immediately with code
                    // 0.
                    if (DebugUtils.isFromDebuggerLocalInstall(isFromDebuggerInstall,
                            debuggerInstallType) && TextUtils.isEmpty(appItem.getOpenAppId())) {
                        fetchOpenAppId(appItem, loadStartTimeStamp, pkgName);
                    } else {
                        scheduleResultDelivery(appItem, loadStartTimeStamp, 0);
                    }
                }
            }
        });
    }

    /**
     * Fills in the open app id for a local debugger item and sets the runtime's debugger account
     * switch: on only when the server returns code "0", off on any other code or on failure.
     */
    private void fetchOpenAppId(AppItem appItem, long loadStartTimeStamp, String pkgName) {
        DistributionHttpManager.getAppIDInfoAsync(pkgName, new Callback <HttpResponse<AppIDInfo>>() {
            @Override
            public void onResponse(Call<HttpResponse<AppIDInfo>> call,
                    Response<HttpResponse<AppIDInfo>> response) {
                // Any non-"0" code, missing body or null response turns the account switch off but
                // still delivers the item with code 0.
                if (response != null && response.body() != null && "0".equals(response.body().getCode())) {
                    AppIDInfo data = response.body().getData();
                    // Updated item is written into the copied Bundle again so it replaces the
                    // earlier JSON that lacked the id.
                    appItem.mOpenAppId = data.appId;
                    putCachedAppItem(GameLoadingStageGetAppInfo.this.params, appItem);
                    updateDebuggerAccountSwitch(true);

                } else {
                    updateDebuggerAccountSwitch(false);
                }
                // Delivered with code 0 on both paths, so a missing open app id never fails the
                // stage.
                scheduleResultDelivery(appItem, loadStartTimeStamp, 0);
            }

            @Override
            public void onFailure(Call<HttpResponse<AppIDInfo>> call, Throwable t) {
                updateDebuggerAccountSwitch(false);
                scheduleResultDelivery(appItem, loadStartTimeStamp, 0);
            }

            private void updateDebuggerAccountSwitch(boolean isOpenAccountVerify) {
                GameRuntime.getInstance().setDebuggerAccountSwitch(isOpenAccountVerify);
            }
        });
    }

    /**
     * The last parameter receives the caller's age-range flag; when it is true a server item is
     * always used even if its version is not newer than the cache.
     */
    private void fetchAppInfoFromServer(
            boolean isAppReady,
            AppItem cacheAppItem,
            long loadStartTimeStamp,
            String pkgName,
            Bundle params,
            boolean isNeedReuqestFromServer) {
        HLog.debug(TAG, "getAppItemFromServer: " + isAppReady + ", " + pkgName);
        // Asks the distribution server for the package's info; success builds a server item and
        // decides between it and the cache, failure passes only the code on with no item.
        GetAppInfoManager.getAppInfoFromServer(pkgName, 0, new GetAppInfoManager.OnGetAppInfoCallback() {
            @Override
            public void onResultSucceed(String code, String dynamicMsg, QuickAppPkgInfo quickAppPkgInfo) {
                HLog.debug(TAG, "quickAppPkgInfo = " + quickAppPkgInfo);
                logSplashAdInfo(quickAppPkgInfo);
                AppItem serverAppItem = AppItem.generateAppItemFromServer(quickAppPkgInfo);
                // Example: cached version 5, server version 5, flag false, so the cached item is
                // delivered with code 0 and the server item is never stored; server version 6
                // continues with the server item.
                if (cacheAppItem != null && serverAppItem.getVersion() <= cacheAppItem.getVersion() && !isNeedReuqestFromServer) {
                    HLog.debug(TAG, "serverAppItem.getVersion() is lower than cacheAppItem.getVersion()");
                    // Marks the app ready in the original Bundle and clears the message update
                    // state in the database, since the installed copy is current.
                    params.putBoolean("EXTRA_IS_APP_READY", true);
                    AppsModel.updateMessageAppUpdateState(context, pkgName, false);
                    scheduleResultDelivery(cacheAppItem, loadStartTimeStamp, 0);
                    return;
                }
                // The VConsole setting comes from the locally cached package info, because the
                // server item does not carry it.
                AppInfo appInfo = CacheStorage.getInstance(context).getCache(serverAppItem.getPackageName()).getAppInfo();
                if (appInfo != null) {
                    serverAppItem.setEnableVConsole(appInfo.isEnableVConsole());
                }
                // When the age range changed, the server item is saved through AppManager so the
                // cached copy matches the server from now on.
                if (cacheAppItem != null && cacheAppItem.getAgeRange() != serverAppItem.getAgeRange()) {
                    HLog.info(TAG, "cacheAppItem.getAgeRange():" + cacheAppItem.getAgeRange()
                            + ", appItem.getAgeRange():" + serverAppItem.getAgeRange());
                    AppManager.getInstance().updateAppItem(serverAppItem);
                }
                // Must run before the item is stored, since virtual package handling can change
                // the activity's package name.
                dispatchVirtualPkg(pkgName, serverAppItem);
                if (cacheAppItem != null) {
                    // The message update flag is a local state, so it is copied from the cache
                    // rather than taken from the server.
                    serverAppItem.setIsMessageUpdate(cacheAppItem.isMessageUpdate());
                }
                putServerAppItem(GameLoadingStageGetAppInfo.this.params, serverAppItem);
                handleServerResult(code, isAppReady, serverAppItem, cacheAppItem, loadStartTimeStamp);
            }

            @Override
            public void onResultFailed(String code, String message) {
                handleServerResult(code, isAppReady, null, null, loadStartTimeStamp);
            }
        });
    }

    /**
     * Turns the server code into the integer error code used for delivery and, when the app is not
     * ready, carries update and install state over from the cached item.
     */
    private void handleServerResult(
            String code,
            boolean isAppReady,
            AppItem serverAppItem,
            AppItem cacheAppItem,
            long loadStartTimeStamp) {
        // Both flags describe the local install, which the server item cannot know; they are
        // copied only on a "0" code with both items present.
        if (code.equals("0") && serverAppItem != null && !isAppReady && cacheAppItem != null) {
            serverAppItem.setHasUpdate(cacheAppItem.hasUpdate());
            serverAppItem.setInstalled(cacheAppItem.isInstalled());
        }

        // A non-numeric code is logged and delivered as -1, which dispatchLoadResult treats as a
        // generic failure.
        int errCode = -1;
        try {
            errCode = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            HLog.err("GameGetAppInfo", "getAppItemFromServer parseInt failed", e);
        }
        scheduleResultDelivery(serverAppItem, loadStartTimeStamp, errCode);
    }

    /**
     * Debugger scan path: sends a metadata test request built from the extras and delivers the
     * resulting server item or error code; if the request cannot be started, -1 is delivered at
     * once.
     */
    private void requestMetaTest(AppItem cacheAppItem, String pkgName, Bundle params,
                                  long loadStartTimeStamp) {
        Map<String, Object> requestMap = buildMetaTestParams(pkgName, params);
        if (!DistributionHttpManager.requestMetaTestAsync(requestMap, new Callback<HttpResponse<QuickAppPkgInfo>>() {
            @Override
            public void onResponse(@NonNull Call<HttpResponse<QuickAppPkgInfo>> call,
                    Response<HttpResponse<QuickAppPkgInfo>> response) {
                int errCode = -1;
                AppItem appItem = null;
                // Success needs a body, data and code "0"; only then is an item built and the
                // error code set to 0.
                if (response.body() != null && response.body().getData() != null && TextUtils.equals("0", response.body().getCode())) {
                    QuickAppPkgInfo quickAppPkgInfo = response.body().getData();
                    if (quickAppPkgInfo == null) {
                        HLog.err(TAG, "null of QuickAppPkgInfo: " + pkgName);
                    } else {
                        appItem = AppItem.generateAppItemFromServer(quickAppPkgInfo);
                        AppInfo appInfo = CacheStorage.getInstance(context)
                                .getCache(appItem.getPackageName()).getAppInfo();
                        if (appInfo != null) {
                            appItem.setEnableVConsole(appInfo.isEnableVConsole());
                        }
                        // The quick game type is taken from the extras, with -1 when absent, since
                        // the server item does not carry it.
                        appItem.setQuickGameType(params.getInt("EXTRA_QUICK_TYPE", -1));
                        // Install and update state come from the item passed in the extras, when
                        // one was given.
                        if (cacheAppItem != null) {
                            appItem.setHasUpdate(cacheAppItem.hasUpdate());
                            appItem.setInstalled(cacheAppItem.isInstalled());
                        }
                        putServerAppItem(GameLoadingStageGetAppInfo.this.params, appItem);
                        errCode = 0;
                    }
                } else {
                    HLog.err(TAG, "executeLoadConfig body is null");
                    // A body with a non-"0" code delivers that code, or -1 if it is not numeric; a
                    // missing body delivers 0 with no item, which dispatchLoadResult routes to the
                    // network or retry message.
                    if (response.body() != null) {
                        String resCodeString = response.body().getCode();
                        try {
                            errCode = Integer.parseInt(resCodeString);
                        } catch (NumberFormatException e) {
                            HLog.err(TAG, "executeLoadConfig parseInt failed", e);
                        }
                    } else {
                        errCode = 0;
                    }
                }
                // Writes nothing when appItem is null, so failures leave the Bundle without a
                // server item.
                putServerAppItem(GameLoadingStageGetAppInfo.this.params, appItem);
                scheduleResultDelivery(appItem, loadStartTimeStamp, errCode);
            }

            @Override
            public void onFailure(Call<HttpResponse<QuickAppPkgInfo>> call, Throwable throwable) {
                HLog.err(TAG, "getAppInfoAsync body is null", throwable);
                // Transport failures are turned into an error code by ExceptionUtils, so codes
                // such as 1001, 1003 or 1005 can reach the specific messages in
                // dispatchLoadResult.
                scheduleResultDelivery(null, loadStartTimeStamp,
                        ExceptionUtils.handleException(throwable).getCode());
            }
        })) {
            HLog.err(TAG, "asyncRequestMetaTest fail: " + requestMap);
            scheduleResultDelivery(null, loadStartTimeStamp, -1);
        }
    }

    /**
     * Gives the item fresh ext info holding only the channel mapping; a null item is skipped.
     */
    private void attachChannelMapping(AppItem appItem, String channelApkPkgName,
                                      int channelApkDwnStyle) {
        if (appItem != null) {
            ExtInfo extInfo = new ExtInfo();
            MappingInfo mappingInfo = new MappingInfo();
            mappingInfo.setApkPkgName(channelApkPkgName);
            mappingInfo.setDownloadStyle(channelApkDwnStyle);
            extInfo.setMappingInfo(mappingInfo);
            appItem.setExtInfo(extInfo);
        }
    }

    /**
     * Stores the item as JSON under the server key; with a null item or Bundle it does nothing,
     * leaving any earlier value in place.
     */
    private void putServerAppItem(Bundle params, AppItem serverAppItem) {
        if (serverAppItem != null && params != null) {
            String appItemSer = AppItem.parseAppItemToJson(serverAppItem);
            params.putString("app_item_from_server", appItemSer);
        }
    }

    /**
     * Same as putServerAppItem but under the cache key, used for the item chosen before any server
     * call.
     */
    private void putCachedAppItem(Bundle params, AppItem appItem) {
        if (appItem != null && params != null) {
            String appItemSer = AppItem.parseAppItemToJson(appItem);
            params.putString("app_item_from_cache", appItemSer);
        }
    }

    /**
     * Always writes the flag when the Bundle is present, so later readers see false rather than a
     * missing key for items that are not installed.
     */
    private void putDebuggerInstallFlag(Bundle params, AppItem appItem) {
        if (params == null) {
            HLog.info(TAG,"setIsFromDebuggerInstall params is null");
            return;
        }
        if (appItem != null && appItem.isInstalled()) {
            HLog.info(TAG, "setIsFromDebuggerInstall " + appItem.isFromDebuggerInstall());
            params.putBoolean("installed_game_is_from_debugger_install", appItem.isFromDebuggerInstall());
        } else {
            HLog.info(TAG, "setIsFromDebuggerInstall false");
            params.putBoolean("installed_game_is_from_debugger_install", false);
        }
    }

    /**
     * Keeps the cache's virtual package links in step with the server item, in one of two
     * directions depending on the rpk name.
     */
    private void dispatchVirtualPkg(String rpkName, AppItem appItem) {
        // For names with this prefix the server item's package name becomes the real package: the
        // activity switches to it, and the rpk name is dispatched as its sub package with the flag
        // set to true.
        if (rpkName.startsWith("yinghe.")) {
            String virtualPkgName = appItem.getPackageName();
            Activity activity = context;
            if (activity instanceof RuntimeActivity) {
                ((RuntimeActivity) activity).updatePackageNameFromVirtualPkg(virtualPkgName);
            }
            ArrayList<String> subs = new ArrayList<>();
            subs.add(rpkName);
            CacheStorage.getInstance(context)
                    .dispatchPackageInfoFromSubForVirtual(context, appItem.getPackageName(), subs, true);
        } else if (appItem.getVirtualPkgNameList() != null
                && !appItem.getVirtualPkgNameList().isEmpty()) {
            // Otherwise the server item's own virtual package list is dispatched with the flag
            // false; an empty or null list means nothing to do.
            CacheStorage.getInstance(context).dispatchPackageInfoFromSubForVirtual(context,
                    appItem.getPackageName(), appItem.getVirtualPkgNameList(), false);
        } else {
            HLog.info(TAG, "handleVirtualPkg: NO need create or update virtual package.");
        }
    }

    /**
     * Records a show failure statistic: with no network it is always code 1003, even for a
     * successful load; otherwise only non-zero codes are recorded.
     */
    private void reportShowResult(int loadRet) {
        if (!NetworkUtils.isNetworkAvailable()) {
            AppStatisticsManager.getDefault().recordGameShowResult("-1", "1003");
            return;
        }
        if (loadRet != 0) {
            AppStatisticsManager.getDefault().recordGameShowResult("-1", Integer.toString(loadRet));
        }
    }

    /**
     * Single entry point run on the UI executor by scheduleResultDelivery.
     */
    private void notifyAppInfoResult(AppItem appItem, int errCode) {
        dispatchLoadResult(appItem, errCode);
    }

    private void dispatchLoadResult(final AppItem appItem, final int errCode) { // 理论上讲，如果无法获取appItem实际上是无法展示游戏的
        // Statistics are recorded before any branch, so every delivery is counted once whatever
        // the outcome.
        reportShowResult(errCode);
        // Success needs both code 0 and an item; code 0 with a null item, as from an empty
        // metadata response, falls through to the error mapping below.
        if (errCode == 0 && appItem != null) {
            // The item is set on the runtime before the minors check, so a blocked game still
            // leaves it set.
            GameRuntime.getInstance().setAppItem(appItem);
            // Example: minors age range 12 and an item age range 16 fail with the minors message;
            // an item range of 12 or lower passes.
            if (MinorsModelManager.getInstance().getMMkvMinorsModeEnabled()
                    && MinorsModelManager.getInstance().getMMkvMinorsModeAgeRange()
                    < appItem.getAgeRange()) {
                callback.onLoadFailed(GameLoadingManager.ERROR_LOAD_APP_INFO_FAILED,
                        context.getString(R.string.str_minors_error_exception), null);
                return;
            }
            // The item's minimum versions must not exceed 1205 and 1300, the same limits named in
            // buildVersionErrorMessage; only then does engine loading start.
            if (appItem.getMinPlatformVersion() <= 1205
                    && appItem.getMinAllianceVersion() <= 1300) {
                EngineLoadingManager engineLoadingManager = new EngineLoadingManager(context,
                        loadingListener, countDownTimer);
                // Receives the copied Bundle that now holds the cached and server item JSON.
                engineLoadingManager.start(params);
                callback.updateSettings();
                callback.onLoadFinish();
                EngineUpgradeHelper.instance().checkAfterGetAppInfo(context);
                return;
            }

            callback.onLoadFailed(GameLoadingManager.ERROR_MIN_PLATFORM_VERSION, buildVersionErrorMessage(appItem), null);
            return;
        }

        // Codes come from the server response or from ExceptionUtils; each known one maps to its
        // own message, and 455101 reuses the version message with the item possibly null.
        if (errCode == 455101) {
            callback.onLoadFailed(GameLoadingManager.ERROR_MIN_PLATFORM_VERSION, buildVersionErrorMessage(appItem), null);
        } else if (errCode == 442303) {
            callback.onLoadFailed(GameLoadingManager.ERROR_LOAD_APP_INFO_FAILED,
                    context.getString(R.string.debugger_id_not_added), null);
        } else if (errCode == 442201) {
            callback.onLoadFailed(GameLoadingManager.ERROR_LOAD_APP_INFO_FAILED,
                    context.getString(R.string.quick_game_not_found), null);
        } else if (errCode == 455401) {
            callback.onLoadFailed(GameLoadingManager.ERROR_LOAD_APP_INFO_FAILED,
                    context.getString(R.string.str_qr_code_expired), null);
        } else if (errCode == 1005) {
            callback.onLoadFailed(GameLoadingManager.ERROR_CERTIFICATE_NOT_FOUND,
                    context.getString(R.string.certificate_not_found_exception_v2), null);
        } else if (errCode == 1003) {
            callback.onLoadFailed(GameLoadingManager.ERROR_NETWORK_UNAVAILABLE,
                    context.getString(R.string.str_network_connect_exception), null);
        } else if (errCode == 1001) {
            callback.onLoadFailed(GameLoadingManager.ERROR_LOAD_APP_INFO_FAILED,
                    context.getString(R.string.str_http_error_exception), null);
        } else if (!NetworkUtils.isNetworkAvailable()) {
            callback.onLoadFailed(GameLoadingManager.ERROR_NETWORK_UNAVAILABLE,
                    context.getString(R.string.fail_view_no_network), null);
        } else {
            callback.onLoadFailed(GameLoadingManager.ERROR_LOAD_APP_INFO_FAILED,
                    context.getString(R.string.failed_get_appInfo_try_again), null);
        }
    }

    /**
     * With a null item both minimum versions are shown as -1, so the message can still be built
     * for the 455101 code.
     */
    private String buildVersionErrorMessage(AppItem appItem) {
        int minPlatformVersion = -1;
        int minAllianceVersion = -1;
        if (appItem != null) {
            minPlatformVersion = appItem.getMinPlatformVersion();
            minAllianceVersion = appItem.getMinAllianceVersion();
        }
        return "The engine version is too lower: platformVersion=1205, minPlatformVersion="
                + minPlatformVersion + "; allianceVersion=" + 1300
                + ", minAllianceVersion=" + minAllianceVersion;
    }

    /**
     * Holds delivery until at least 200 ms have passed since the stage began, and always posts to
     * the UI executor, even with zero delay.
     */
    private void scheduleResultDelivery(final AppItem appItem, long loadStartTimeStamp,
                                        final int errCode) {
        // Example: 50 ms elapsed gives a 150 ms delay; 300 ms elapsed gives 0; the absolute value
        // keeps a negative difference from producing a delay above 200.
        long elapsedTime = Math.abs(SystemClock.elapsedRealtime() - loadStartTimeStamp);
        long minDelay =
                elapsedTime > 200L
                        ? 0L
                        : 200L - elapsedTime;
        // Caps the delay at 200 ms, so it always stays between 0 and 200.
        minDelay = Math.min(minDelay, 200L);

        // 推迟分发
        Executors.ui().executeWithDelay(() -> notifyAppInfoResult(appItem, errCode), minDelay);
    }

    /**
     * Builds the metadata test request: package name, quick type and timestamp always, plus one
     * key chosen by the quick type.
     */
    private Map<String, Object> buildMetaTestParams(String rpkName, Bundle params) {
        String debuggerId = params.getString("EXTRA_DEBUGGER_ID");
        // getInt and getLong without a default return 0 for a missing key, so a missing quick type
        // takes the debugger id branch.
        int quickType = params.getInt("EXTRA_QUICK_TYPE");
        long timestamp = params.getLong("EXTRA_TIMESTAMP");
        long originId = params.getLong("debugger_originId");
        int versionCodeParam = params.getInt("debugger_versionCode");
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("pkgName", rpkName);
        requestParams.put("type", quickType);
        requestParams.put("timestamp", timestamp);
        // Type 0 sends the debugger id under the key "debugerId", type 1 the origin id, type 2 the
        // version code; any other type sends only the three common keys.
        if (quickType == 0) {
            requestParams.put("debugerId", debuggerId);
        } else if (quickType == 1) {
            requestParams.put("originId", originId);
        } else if (quickType == 2) {
            requestParams.put("versionCode", versionCodeParam);
        } else {
            HLog.debug(TAG,"newRequestParams unknown type");
        }
        return requestParams;
    }

    /**
     * Only logs whether the splash ad info and its unit id are present, plus its frequency config;
     * it changes no state.
     */
    private void logSplashAdInfo(QuickAppPkgInfo quickAppPkgInfo) {
        if (quickAppPkgInfo == null) {
            HLog.err(TAG, "printSplashAdInfo: quickAppPkgInfo is null");
            return;
        }
        SplashAdV2Info splashAdInfo = quickAppPkgInfo.splashAdV2Info;
        if (splashAdInfo == null) {
            HLog.info(TAG, "printSplashAdInfo: splashAdInfo is null");
            return;
        }
        if (TextUtils.isEmpty(splashAdInfo.getAdUnitId())) {
            HLog.info(TAG, "printSplashAdInfo: adUnitId is empty");
        } else {
            HLog.info(TAG, "printSplashAdInfo: adUnitId isn't empty");
        }
        HLog.info(TAG, "printSplashAdInfo: frequency=" + splashAdInfo.getFrequencyConfig());
    }
}
