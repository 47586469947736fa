/*
 * Checks whether a newer version of the calling app exists, through an app market or a system
 * updater, and drives the update prompt. The check methods validate the context on the caller's
 * thread, query on TaskExecutor, report an AppResponseInfo code to the Callback and cache any
 * found AppInfo2 in a static field per source. The handle methods combine that cache with the
 * response the caller passes back, apply throttling and permission checks, and end failures
 * through notifyInteractionEnd with an interaction code. A remaining update is shown as a dialog
 * on the UI thread, for the system updater sometimes after a status query.
 */
package com.dorbebex.updater.upsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.dorbebex.updater.upsdk.api.AppResponseInfo;
import com.dorbebex.updater.upsdk.api.Callback;
import com.dorbebex.updater.upsdk.api.InteractionCallback;
import com.dorbebex.updater.upsdk.api.UpdateListener;
import com.dorbebex.updater.upsdk.client.AppMarketClient;
import com.dorbebex.updater.upsdk.client.SystemUpdaterClient;
import com.dorbebex.updater.upsdk.model.AppInfo2;
import com.dorbebex.updater.upsdk.model.AppInfoData;
import com.dorbebex.updater.upsdk.model.AppPatchInfo;
import com.dorbebex.updater.upsdk.util.AppInfoUtils;
import com.dorbebex.updater.upsdk.util.AppUtils2;
import com.dorbebex.updater.upsdk.util.DialogHelper;
import com.dorbebex.updater.upsdk.util.JsonUtils;
import com.dorbebex.updater.upsdk.util.Logger2;
import com.dorbebex.updater.upsdk.util.PackageUtils;
import com.dorbebex.updater.upsdk.util.TaskExecutor;
import com.dorbebex.updater.upsdk.util.NetworkUtils2;
import com.dorbebex.updater.upsdk.util.ToastUtils;
import com.dorbebex.updater.upsdk.util.UiThreadUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Every member is static, so the caches, flags and dialog reference below are shared by all
 * callers in the process.
 */
public class UpdateSdkImpl {

    private static final String TAG = "UpdateSDKImpl";

    /**
     * The interval between two operations.
     */
    private static final long DEFAULT_FAST_INTERVAL_REQUEST = 1000L;

    /**
     * The interval for waiting loading complete.
     */
    private static final long DEFAULT_TIME_OUT_INTERVAL = 5000L;

    /**
     * Whether the interface is being operated.
     */
    public static volatile boolean loading;

    /**
     * The current app update status is processed.
     */
    private static volatile int updateStatus = -1;

    /**
     * Updating version.
     */
    private static volatile String updatingVersion;

    /**
     * Elapsed realtime of the last handled update request.
     */
    public static volatile long lastCheckTime;

    /**
     * Holds the last reminder dialog so showRemindDialog can dismiss it before showing another.
     */
    private static WeakReference<Dialog> dialogRef;

    /**
     * Newest version found by the last app-market check, or null when that check found none; read
     * by handleUpdateWithAppMarket.
     */
    private static AppInfo2 marketAppInfo;

    /**
     * Newest version found by the last system-updater check, or null when none was found; read by
     * handleUpdateWithSystemUpdater.
     */
    private static AppInfo2 systemAppInfo;

    @SuppressLint("MissingPermission")
    public static void checkUpdateFromAppMarket(Context context, Callback callback) {
        Logger2.info(TAG, "checkUpdateFromAppMarket " + BuildConfig.versionCode + ", inner");
        // Checked before queuing so an invalid context is reported at once on the caller's thread
        // with code 2; all other results arrive from the TaskExecutor thread.
        if (null == context || null == context.getApplicationContext()) {
            Logger2.warn(TAG, "context is invalid");
            if (null != callback) {
                callback.onCall(new AppResponseInfo(2, ""));
            }
            return;
        }
        TaskExecutor.execute(() -> doCheckUpdateFromAppMarket(context, callback));
    }

    @SuppressLint("MissingPermission")
    public static void checkUpdateFromSystemUpdater(Context context, Callback callback) {
        Logger2.info(TAG, "checkUpdateFromSystemUpdater " + BuildConfig.versionCode + ", inner");
        // Same validation as the app-market entry point, reporting code 2 synchronously.
        if (null == context || null == context.getApplicationContext()) {
            Logger2.warn(TAG, "context is invalid");
            if (null != callback) {
                callback.onCall(new AppResponseInfo(2, ""));
            }
            return;
        }
        TaskExecutor.execute(() -> doCheckUpdateFromSystemUpdater(context, callback));
    }

    public static void setUpdatingVersion(String version) {
        updatingVersion = version;
    }

    public static void setUpdateStatus(int status) {
        updateStatus = status;
    }

    public static boolean isLoading() {
        return loading;
    }

    public static boolean isUpdatingVersion(String version) {
        Logger2.info(TAG, "updating version=" + updatingVersion + " newVersion=" + version);
        // False whenever no version has been set, so a null or empty updatingVersion never
        // matches.
        return !TextUtils.isEmpty(updatingVersion) && updatingVersion.equals(version);
    }

    public static boolean isUpdatingStatus(int status) {
        Logger2.info(TAG, "current status=" + status);
        // Only these four status codes count as in progress; the initial -1 and any other code do
        // not.
        return 2009 == status
                || 2003 == status
                || 2004 == status
                || 2011 == status;
    }

    public static void notifyInteractionEnd(InteractionCallback interactionCallback, int result) {
        Logger2.info(TAG, "onInteractionEnd code=" + result);
        if (null != interactionCallback) {
            interactionCallback.onInteractionEnd(result);
        }
        // Clears the flag after the callback, so a failure that ends here lets the next request
        // through the loading half of the throttle.
        setLoading(false);
    }

    public static void setLoading(boolean load) {
        loading = load;
    }

    /**
     * check update from appmarket
     */
    private static void doCheckUpdateFromAppMarket(Context context, Callback callback) {
        Context appCtx = context.getApplicationContext();
        // The order of checks fixes the code the caller sees: a missing market gives 10 even when
        // offline, and no network gives 4 before any query is made.
        if (!AppUtils2.isAppMarketInstalled(appCtx)) {
            Logger2.warn(TAG, "app market is not installed");
            if (null != callback) {
                callback.onCall(new AppResponseInfo(10, ""));
            }
            return;
        }
        if (!NetworkUtils2.isNetworkAvailable(appCtx)) {
            Logger2.warn(TAG, "network is not available");
            if (null != callback) {
                callback.onCall(new AppResponseInfo(4, ""));
            }
            return;
        }
        // The provider query is tried first when supported; an unsupported query, a null bundle or
        // result code 6 all fall through to AppMarketClient below.
        if (AppUtils2.isAppMarketQuerySupported(appCtx)) {
            Logger2.info(TAG, "queryUpdateFromAppMarket");
            Bundle result = queryUpdateFromAppMarket(appCtx);
            if (result != null) {
                int resultCode = result.getInt("resultCode", -1);
                String resultMessage = result.getString("resultMessage");
                String resultData = result.getString("resultData");
                Logger2.info(TAG, "queryUpdateFromAppMarket, result code=" + resultCode + " message=" + resultMessage);
                if (6 == resultCode) {
                    // Result code 6 falls back to the update server below.
                } else if (0 == resultCode) {
                    // parseAppInfo never returns null, so a provider success always reports code 0
                    // here, even if the JSON could not be read.
                    AppInfo2 appInfo = parseAppInfo(resultData);
                    marketAppInfo = appInfo;
                    notifyAppInfo(appInfo, callback, "queryUpdateFromAppMarket");
                    return;
                } else {
                    // Any other provider code clears the cache and is passed on with its message;
                    // handleUpdateInternal later maps it to 3004 unless it is 4 or 17.
                    marketAppInfo = null;
                    if (null != callback) {
                        callback.onCall(new AppResponseInfo(resultCode, resultMessage));
                    }
                    return;
                }
            } else {
                Logger2.warn(TAG, "query update from app market, bundle is null");
            }
        }
        // from update server
        PackageInfo curPackageInfo =
                PackageUtils.getPackageInfo(context, context.getPackageName());
        // Version code of the installed app, compared below with the first entry from the server.
        long localVersion = PackageUtils.parseVersionCode(PackageUtils.getVersionCode(curPackageInfo));
        Logger2.info(TAG, "checkUpdateFromAppMarket, " + localVersion);
        AppInfoData appInfoData =
                AppMarketClient.checkUpdate(appCtx, appCtx.getPackageName());
        // A false result guarantees a non-empty data list, which the get(0) below relies on.
        if (isLatestVersion(appInfoData, localVersion)) {
            // Clearing the cache makes a later handle call end with 3005 rather than reuse an
            // older entry.
            marketAppInfo = null;
            notifyRespondInfo(appInfoData, callback, "checkUpdateFromAppMarket");
            return;
        }
        AppInfo2 appInfo1 = appInfoData.getData().get(0);
        marketAppInfo = appInfo1;
        notifyAppInfo(appInfo1, callback, "checkUpdateFromAppMarket");
    }

    /**
     * Returns false only when the first entry's version code is above localVersion; null data, an
     * empty list or an empty version code all count as latest, so the caller reports a response
     * instead of an update. Example: local 100 and remote "101" give false; remote "100" gives
     * true and logs both codes.
     */
    private static boolean isLatestVersion(AppInfoData appInfoData,
            long localVersion) {
        long newVerCode;
        String message;
        if (appInfoData == null) {
            message = "appInfoData is null";
        } else if (appInfoData.getData() == null) {
            message = "appInfoData data is null";
        } else if (appInfoData.getData().isEmpty()) {
            message = "appInfoData data is empty";
        } else {
            String verCode = appInfoData.getData().get(0).getVersionCode();
            if (TextUtils.isEmpty(verCode)) {
                message = "appInfoData verCode is empty";
            } else {
                newVerCode = PackageUtils.parseVersionCode(verCode);
                if (localVersion < newVerCode) {
                    return false;
                }
                message =
                        "newVerCode=" + newVerCode
                                + " "
                                + "localVersion=" + localVersion;
            }
        }

        Logger2.info(TAG, message);
        return true;
    }

    /**
     * Asks the market's content provider, at a URI from resources, for update info with package
     * name, SDK version and type "inner"; returns null when the provider is absent or the call
     * throws, and releases the client either way.
     */
    private static Bundle queryUpdateFromAppMarket(Context context) {
        Bundle result = null;
        ContentProviderClient client = null;
        try {
            String uriString = context.getString(R.string.app_market_provider_uri_string);
            Uri uri = Uri.parse(uriString);
            client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (null != client) {
                Bundle params = new Bundle();
                params.putString("packageName", context.getPackageName());
                params.putString("sdkVersion", String.valueOf(BuildConfig.versionCode));
                params.putString("sdkType", "inner");
                result = client.call("queryAppUpdateInfo", "", params);
            }
        } catch (Throwable e) {
            Logger2.error(TAG, "queryUpdateFromAppMarket error  " + e.toString());
        } finally {
            AppUtils2.release(client);
        }
        return result;
    }

    /**
     * Copies the provider's JSON fields into a new AppInfo2 marked as coming from the market
     * rather than the server; on any exception the partly filled object is returned, never null.
     */
    private static AppInfo2 parseAppInfo(String responseData) {
        AppInfo2 appInfo = new AppInfo2();
        try {
            JSONObject data = new JSONObject(responseData);
            appInfo.setAppName(JsonUtils.getString(data, "appName"));
            appInfo.setPkgName(JsonUtils.getString(data, "pkgName"));
            appInfo.setVersionCode(JsonUtils.getString(data, "versionCode"));
            appInfo.setVersionName(JsonUtils.getString(data, "versionName"));
            appInfo.setIconAddr(JsonUtils.getString(data, "iconAddr"));
            appInfo.setDesc(JsonUtils.getString(data, "desc"));
            appInfo.setApkSize(JsonUtils.getLong(data, "apkSize"));
            appInfo.setForced(JsonUtils.getString(data, "forced"));
            appInfo.setPkgChannel(JsonUtils.getString(data, "pkgChannel"));
            appInfo.setSubChannel(JsonUtils.getString(data, "subChannel"));
            appInfo.setFromServer(false);
            appInfo.setInAppMarket(true);
            // A patchInfo object switches the entry to download type 1 and records the patch size;
            // without it the download type keeps its default.
            JSONObject patchInfo = JsonUtils.getJsonObject(data, "patchInfo");
            if (patchInfo != null) {
                AppPatchInfo appPatchInfo = new AppPatchInfo();
                appInfo.setPatchInfo(appPatchInfo);
                appInfo.setDownloadType(1);
                appPatchInfo.setPatchSize(JsonUtils.getLong(patchInfo, "patchSize"));
            }
        } catch (Throwable e) {
            Logger2.error(TAG, "parseAppInfo error " + e);
        }
        return appInfo;
    }

    // check update from system updater
    private static void doCheckUpdateFromSystemUpdater(Context context, Callback callback) {
        Context appCtx = context.getApplicationContext();
        // The updater's package info is read here only for the log line.
        PackageInfo updaterPackageInfo =
                PackageUtils.getPackageInfo(appCtx, "com.hihonor.systemappsupdater");
        Logger2.info(TAG, "updater version:" + PackageUtils.getVersionCode(updaterPackageInfo));
        // Checks run in a fixed order: an unsupported updater version gives 10, an updater stopped
        // by the user gives 23, no network gives 4.
        if (!AppUtils2.isUpdaterVersionSupported(appCtx)) {
            Logger2.warn(TAG, "updater version is not support");
            if (null != callback) {
                callback.onCall(new AppResponseInfo(10, ""));
            }
            return;
        }
        if (AppUtils2.isUpdaterStoppedByUser(appCtx)) {
            Logger2.warn(TAG, "updater is stopped by user");
            if (null != callback) {
                callback.onCall(new AppResponseInfo(23, ""));
            }
            return;
        }
        if (!NetworkUtils2.isNetworkAvailable(appCtx)) {
            Logger2.warn(TAG, "network is not available");
            if (null != callback) {
                callback.onCall(new AppResponseInfo(4, ""));
            }
            return;
        }
        PackageInfo curPackageInfo =
                PackageUtils.getPackageInfo(context, context.getPackageName());
        long localVersion = PackageUtils.parseVersionCode(PackageUtils.getVersionCode(curPackageInfo));
        Logger2.info(TAG, "checkUpdateFromSystemUpdater, localVersion=" + localVersion);
        AppInfoData appInfoData =
                SystemUpdaterClient.checkUpdate(appCtx, appCtx.getPackageName());
        // As on the market path, no newer version clears the cache and reports the server's
        // response instead.
        if (isLatestVersion(appInfoData, localVersion)) {
            systemAppInfo = null;
            notifyRespondInfo(appInfoData, callback, "checkUpdateFromSystemUpdater");
            return;
        }
        AppInfo2 appInfo2 = appInfoData.getData().get(0);
        systemAppInfo = appInfo2;
        notifyAppInfo(appInfo2, callback, "checkUpdateFromSystemUpdater");
    }

    /**
     * Turns a found entry into a code 0 response carrying version, size from AppInfoUtils and
     * description; the forced flag is true only for the exact string "Y". A null entry reports
     * code 1.
     */
    private static void notifyAppInfo(AppInfo2 appInfo, Callback callback, String apiName) {
        if (null == appInfo) {
            Logger2.error(TAG, apiName + ", appInfo is null");
            if (null != callback) {
                callback.onCall(new AppResponseInfo(1, ""));
            }
            return;
        }
        Logger2.info(TAG, apiName + ", find new version, " + appInfo.getVersionCode());
        AppResponseInfo responseInfo = new AppResponseInfo(0, "",
                appInfo.getVersionCode(), appInfo.getVersionName(), AppInfoUtils.getUpdateSize(appInfo),
                appInfo.getDesc(), "Y".equals(appInfo.getForced()));
        if (null != callback) {
            callback.onCall(responseInfo);
        }
    }

    private static void notifyRespondInfo(AppInfoData appInfoData, Callback callback,
            String apiName) {
        if (null == appInfoData) {
            Logger2.warn(TAG, apiName + ",respondInfo is null");
            if (null != callback) {
                callback.onCall(new AppResponseInfo(1, ""));
            }
            return;
        }
        // The message joins API name, server code and server message, e.g.
        // "checkUpdateFromAppMarket, respondCode:-1, msg:java.io.InterruptedIOException: timeout".
        StringBuilder builder = new StringBuilder();
        builder.append(apiName).append(", respondCode:")
                .append(appInfoData.getCode()).append(", msg:").append(appInfoData.getMessage());
        String responseMessage = builder.toString();
        // Defaults to 1; only server code "-1" with the timeout text in the message becomes 17,
        // which handleUpdateInternal turns into 3019 instead of 3004.
        int resultCode = 1;
        if (String.valueOf(-1).equals(appInfoData.getCode())
                && responseMessage.contains("InterruptedIOException: timeout")) {
            resultCode = 17;
        }
        Logger2.info(TAG, apiName + ", resultCode=" + resultCode + " " + responseMessage);
        if (null != callback) {
            callback.onCall(new AppResponseInfo(resultCode, responseMessage));
        }
    }

    /**
     * Pairs the given response with the entry cached by the last app-market check; with no earlier
     * successful check the cache is null and the request ends with 3005.
     */
    public static void handleUpdateWithAppMarket(Context context,
            boolean showError,
            AppResponseInfo responseInfo,
            InteractionCallback callback) {
        Logger2.info(TAG, "handleUpdateWithAppMarket");
        handleUpdateInternal(context, showError, responseInfo, marketAppInfo, callback, null);
    }

    /**
     * Same for the system-updater cache; only this path passes an UpdateListener on.
     */
    public static void handleUpdateWithSystemUpdater(Context context,
            boolean showError,
            AppResponseInfo responseInfo,
            InteractionCallback callback,
            UpdateListener updateListener) {
        Logger2.info(TAG, "handleUpdateWithSystemUpdater");
        handleUpdateInternal(context, showError, responseInfo, systemAppInfo, callback,
                updateListener);
    }

    /**
     * Validates in order: throttle, context, window permission, response code, cached entry,
     * installed version; each failure shows a message when asked and ends with its own code. A
     * request that passes either opens the dialog directly or first asks the updater for its
     * status.
     */
    private static void handleUpdateInternal(Context context,
            boolean showError,
            AppResponseInfo responseInfo,
            AppInfo2 cacheAppInfo,
            InteractionCallback callback,
            UpdateListener updateListener) {
        long current = SystemClock.elapsedRealtime();
        long millis = current - lastCheckTime;
        boolean loading = isLoading();
        Logger2.info(TAG, "interval=" + millis + ", loading=" + loading);
        // && binds tighter than ||, so a request is rejected with 3018 when it comes under 1 s
        // after the last one, or under 5 s while loading is set. Example: 3000 ms later with
        // loading true is rejected; 6000 ms later passes even if loading was never cleared.
        if (millis < DEFAULT_FAST_INTERVAL_REQUEST
                || loading
                && millis < DEFAULT_TIME_OUT_INTERVAL) {
            Logger2.info(TAG, "onInteractionEnd code=" + 3018);
            if (null != callback) {
                callback.onInteractionEnd(3018);
            }
            return;
        }
        // Time and flag are set before validation, so each early return below goes through
        // notifyInteractionEnd to clear loading; the dialog paths leave it set here.
        lastCheckTime = SystemClock.elapsedRealtime();
        setLoading(true);
        if (null == context || null == context.getApplicationContext()) {
            Logger2.error(TAG, "context is invalid");
            notifyInteractionEnd(callback, 3015);
            return;
        }
        Context appCtx = context.getApplicationContext();
        // Verify rights
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // A finishing Activity ends the request with 3001.
            if (activity.isFinishing()) {
                Logger2.error(TAG, "activity is null or finishing");
                String message = appCtx.getString(R.string.update_get_info_fail);
                showMessage(appCtx, message, showError, callback);
                notifyInteractionEnd(callback, 3001);
                return;
            }
        } else {  // If the input parameter is not an Activity.
            // A non-Activity context must hold the draw-overlays permission, otherwise the request
            // ends with 3016.
            boolean ret = Settings.canDrawOverlays(context);
            if (!ret) {
                Logger2.error(TAG, "no permission draw overlays");
                String message = appCtx.getString(R.string.update_get_info_fail);
                showMessage(appCtx, message, showError, callback);
                notifyInteractionEnd(callback, 3016);
                return;
            }
        }
        if (null == responseInfo) {
            Logger2.warn(TAG, "responseInfo is invalid");
            String message = appCtx.getString(R.string.update_get_info_fail);
            showMessage(appCtx, message, showError, callback);
            notifyInteractionEnd(callback, 3002);
            return;
        }

        // Maps the check result: 4 gives the no-network message and 3003, 17 the fetch-failed
        // message and 3019, any other non-zero code the no-new-version message and 3004.
        int errorCode = responseInfo.getResultCode();
        if (0 != errorCode) {
            String message;
            int code;
            if (4 == errorCode) {
                Logger2.warn(TAG, "network is not available");
                message = appCtx.getString(R.string.app_list_net_not_connect_des);
                code = 3003;
            } else if (17 == errorCode) {
                Logger2.warn(TAG, "check update time out");
                message = appCtx.getString(R.string.update_get_info_fail);
                code = 3019;
            } else {
                message = appCtx.getString(R.string.update_no_new_version);
                code = 3004;
            }
            showMessage(appCtx, message, showError, callback);
            notifyInteractionEnd(callback, code);
            return;
        }

        // A response of 0 with no cached entry or an entry without package name, for example after
        // a later check cleared the cache, ends with 3005.
        if (null == cacheAppInfo || TextUtils.isEmpty(cacheAppInfo.getPkgName())) {
            Logger2.warn(TAG, "appInfo is invalid");
            String message = appCtx.getString(R.string.update_no_new_version);
            showMessage(appCtx, message, showError, callback);
            notifyInteractionEnd(callback, 3005);
            return;
        }
        PackageInfo curPackageInfo =
                PackageUtils.getPackageInfo(appCtx, appCtx.getPackageName());
        long currentVerCode = PackageUtils.parseVersionCode(
                PackageUtils.getVersionCode(curPackageInfo));
        long cacheVerCode = PackageUtils.parseVersionCode(cacheAppInfo.getVersionCode());

        // Compared again at handle time, so an app updated since the check ends with 3006;
        // example: installed 120 and cached 120 give 3006.
        if (currentVerCode >= cacheVerCode) {
            Logger2.warn(TAG,
                    "currentVerCode=" + currentVerCode + " cacheVerCode=" + cacheVerCode);
            String message = appCtx.getString(R.string.update_no_new_version);
            showMessage(appCtx, message, showError, callback);
            notifyInteractionEnd(callback, 3006);
            return;
        }

        // Later steps, including setDownloadType in showRemindDialog, act on the clone rather than
        // on the cached field.
        final AppInfo2 appInfo = cacheAppInfo.clone();
        // Market entries skip the updating-status checks and open the dialog with the download
        // type set by parseAppInfo.
        if (appInfo.isInAppMarket()) {
            postShowUpdateDialog(context, appInfo, showError, appInfo.getDownloadType(), callback,
                    updateListener);
            return;
        }

        // If the status is updating and the same version is updated,
        if (isUpdatingStatus(updateStatus) && isUpdatingVersion(appInfo.getVersionCode())) {
            String message = appCtx.getString(R.string.update_message_updating);
            showMessage(appCtx, message, showError, callback);
            notifyInteractionEnd(callback, 3014);
            return;
        }

        if (!AppUtils2.isQueryStatusSupported(appCtx)) {  // update query status interface is not supported
            Logger2.info(TAG, "query app status not support");
            // Without status support the dialog opens with download type 0.
            showUpdateDialog(context, appInfo, showError, callback, updateListener);
            return;
        }

        // The status query runs on TaskExecutor's query path, off the calling thread; the dialog
        // is then posted back to the UI thread.
        TaskExecutor.executeQuery(
                () -> checkAppUpdateStatus(appInfo, appCtx, showError, callback, context,
                        updateListener));
    }

    /**
     * Asks the system updater for the app's current update state and picks the download type: the
     * provider's APP_UPDATE_DOWNLOAD_TYPE is used unless the status is 2012, falling back to the
     * entry's own type when the key is absent. A null bundle keeps the entry's type.
     */
    private static void checkAppUpdateStatus(AppInfo2 appInfo,
            Context appCtx,
            boolean showError,
            InteractionCallback callback, Context context, UpdateListener updateListener) {
        int runtimeDownloadType = appInfo.getDownloadType();
        int downloadType = runtimeDownloadType;
        Bundle result = queryAppUpdateStatus(appCtx);
        if (result != null) {
            Logger2.info(TAG, "queryAppUpdateStatus result=" + result.getInt("resultCode", -1));
            boolean sdkInitiatedUpdate = result.getBoolean("SDK_INITIATED_UPDATE", false);
            int appStatus = result.getInt("APP_UPDATE_STATUS", -1);
            long appVerCode = result.getLong("APP_UPDATE_VERSION", -1L);
            if (appStatus != 2012) {
                downloadType =
                        result.getInt("APP_UPDATE_DOWNLOAD_TYPE", runtimeDownloadType);
            }
            boolean supportMobileNet = result.getBoolean("supportMobileNet", false);
            Logger2.info(TAG,
                    "sdkInitiatedUpdate=" + sdkInitiatedUpdate
                            + " state=" + appStatus +
                            " updateVersion=" + appVerCode +
                            " downloadType=" + downloadType +
                            " supportMobileNet=" + supportMobileNet);

            // When the SDK started an update still in progress for this exact version, compared as
            // strings (120 matches "120"), the request ends with 3014 and the updating dialog is
            // shown instead of the reminder.
            if (sdkInitiatedUpdate
                    && isUpdatingStatus(appStatus)
                    && String.valueOf(appVerCode).equals(appInfo.getVersionCode())) {
                String message = appCtx.getString(R.string.update_message_updating);
                showMessage(appCtx, message, showError, callback);
                notifyInteractionEnd(callback, 3014);
                DialogHelper.showUpdatingDialog(context, false, appInfo, supportMobileNet, callback,
                        updateListener);
                return;
            }
        } else {
            Logger2.warn(TAG, "bundle is null");
        }

        postShowUpdateDialog(context, appInfo, showError,
                downloadType,
                callback,
                updateListener);
    }

    /**
     * Expects a non-null callback; showMessage checks that before posting.
     */
    private static void showToast(InteractionCallback interactionCallback, String message) {
        interactionCallback.onToastShow(message);
    }

    /**
     * Both channels can fire: the callback toast is posted on the UI thread when a callback
     * exists, and a system toast is posted when showError is true.
     */
    public static void showMessage(Context context,
            String message,
            boolean showError,
            InteractionCallback interactionCallback) {
        if (null != interactionCallback) {
            UiThreadUtils.runOnUiThread(() -> showToast(interactionCallback, message));
        }

        if (showError) {
            ToastUtils.postToast(context, message);
        }
    }

    /**
     * Same provider pattern as queryUpdateFromAppMarket but with the system updater's URI and
     * method and no sdkType; null when the provider is absent or the call throws.
     */
    private static Bundle queryAppUpdateStatus(Context context) {
        Bundle result = null;
        ContentProviderClient client = null;
        try {
            String uriString = context.getString(R.string.sys_updater_provider_uri_string);
            Uri uri = Uri.parse(uriString);
            client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (null != client) {
                Bundle params = new Bundle();
                params.putString("packageName", context.getPackageName());
                params.putString("sdkVersion", String.valueOf(BuildConfig.versionCode));
                result = client.call("queryAppUpdateStatus", "", params);
            }
        } catch (Throwable e) {
            Logger2.error(TAG, "queryAppUpdateStatus error " + e);
        } finally {
            AppUtils2.release(client);
        }
        return result;
    }

    /**
     * Always uses download type 0, unlike postShowUpdateDialog, which takes it from the caller.
     */
    public static void showUpdateDialog(Context context,
            AppInfo2 appInfo,
            boolean showError,
            InteractionCallback callback,
            UpdateListener updateListener) {
        postShowUpdateDialog(context, appInfo, showError, 0, callback,
                updateListener);
    }

    /**
     * Posts to the UI thread because showRemindDialog builds and shows a Dialog.
     */
    public static void postShowUpdateDialog(Context context,
            AppInfo2 appInfo,
            boolean showError,
            int downloadType,
            InteractionCallback callback,
            UpdateListener updateListener) {
        UiThreadUtils.runOnUiThread(
                () -> showRemindDialog(appInfo, downloadType, context, showError, callback,
                        updateListener));
    }

    /**
     * Keeps at most one reminder from this class on screen: a still-showing previous dialog is
     * dismissed first, and a dismiss failure is only logged so the new dialog still opens.
     */
    private static void showRemindDialog(AppInfo2 appInfo,
            int downloadType,
            Context context,
            boolean showError,
            InteractionCallback interactionCallback,
            UpdateListener updateListener) {
        try {
            if (null != dialogRef && null != dialogRef.get() && dialogRef.get().isShowing()) {
                Logger2.info(TAG, "dismiss last dialog");
                dialogRef.get().dismiss();
            }
        } catch (Throwable e) {
            Logger2.warn(TAG, "dismiss dialog catch error," + e);
        }

        try {
            // The chosen download type is written into appInfo before DialogHelper reads it.
            appInfo.setDownloadType(downloadType);
            Dialog theDialog =
                    DialogHelper.showRemindDialog(context, appInfo, showError, interactionCallback,
                            updateListener);
            // A weak reference, so the static field alone does not keep the dialog or its context
            // reachable.
            dialogRef = new WeakReference<>(theDialog);
        } catch (Throwable e) {
            Logger2.exception(TAG, "showRemind error", e);
            String message = context.getApplicationContext().getString(R.string.update_get_info_fail);
            showMessage(context.getApplicationContext(), message, showError, interactionCallback);
            notifyInteractionEnd(interactionCallback, 3017);
        }
    }

}
