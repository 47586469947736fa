/*
 * Runs the package stage of game loading: from the launch Bundle it decides whether the game
 * package must be downloaded or downloaded again, or is already usable. It then downloads the
 * package, checks its signing certificate against the cached signature file and installs it
 * through the Cocos package manager. execute picks the path and caches the package manager.
 * DownloadListener hands the downloaded file to checkSignInfo, which either installs it or enters
 * the retry logic. InstallListener marks the app installed and reloads its manifest on an IO
 * thread before finishing on the UI thread. retryCount and isFromDebugger are set in execute and
 * read along the whole chain, and each outcome goes to the StageCallback plus statistics records.
 */
package org.brivirel.game.loading;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cocos.game.CocosGamePackageManager;
import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.apps.AppManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.GsonUtils;
import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.gameengine.hastatistics.HAStatisticsHelper;
import com.hihonor.gameengine.hastatistics.timetacker.TimeCostMonitor;
import com.hihonor.pkiauth.pki.util.ExceptionUtils;
import com.hihonor.quickgame.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.brivirel.cache.CacheException;
import org.brivirel.cache.CacheStorage;
import org.brivirel.cache.utils.PackageUtils;
import org.brivirel.debug.DebugUtils;
import org.brivirel.game.GameRuntime;
import org.brivirel.game.cocos.CocosConfig;
import org.brivirel.io.FileSource;
import org.brivirel.io.TextReader;
import org.brivirel.log.HLog;
import org.brivirel.model.AppInfo;
import org.brivirel.model.SubpackageInfo;

/** 下载安装包 */
public class GameLoadingStageDownloadPackage implements IGameLoadingStage {
    public static final String EXTRA_ACTION_INSTALL = "install_action";
    public static final String VALUE_CONTINUE_USE_OLD = "continue_use_old";
    public static final String VALUE_INSTALL_NEW = "install_new";
    private static final String TAG = "GameLoadingStageDownloadPackage";
    /**
     * Shared cap for retryDownload and handleSignatureFailure; both compare retryCount against it,
     * so three re-downloads at most per execute call.
     */
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Threshold in whole megabytes used by isDataDirHaveNotEnoughSpace to decide whether a
     * FileNotFoundException should be reported as a full disk.
     */
    private static final int MIN_FREE_SPACE_MB = 256;
    private static final String MSG_FILE_NOT_FOUND = "File not found";
    /**
     * Reset to 0 by execute; incremented only by retryDownload and also reported with every
     * install result record.
     */
    private int retryCount = 0;
    private Context context;
    private final StageCallback callback;
    /**
     * Set from the launch Bundle in execute and read later by checkSignInfo, installGame and the
     * IO task in updateAppInfo, so execute must run before any of them.
     */
    private boolean isFromDebugger;
    private CocosGamePackageManager.PackageDownloadListener downloadListener;
    private CocosGamePackageManager.PackageInstallListener installListener;
    /**
     * Fetched lazily in execute and kept for later calls; every use checks it for null because
     * execute can return before assigning it.
     */
    private CocosGamePackageManager packageManager;

    public GameLoadingStageDownloadPackage(Context context, StageCallback callback) {
        this.context = context;
        this.callback = callback;

        // One listener instance of each kind is reused for every download and install request, so
        // DownloadListener's size and start-time fields carry over between retries until
        // overwritten.
        downloadListener = new DownloadListener();
        installListener = new InstallListener();
    }

    /**
     * Validates a downloaded or local package before install. An empty path fails at once for
     * debugger packages and triggers a re-download otherwise.
     */
    private void checkSignInfo(String path) {
        if (path == null || path.trim().isEmpty()) {
            if (isFromDebugger) {
                callback.onLoadFailed(GameLoadingManager.ERROR_INSTALL_PACKAGE_FAILED, MSG_FILE_NOT_FOUND, null);
            } else {
                retryDownload(path);
            }

            return;
        }

        HLog.debug(TAG, "checkSignInfo start");
        String pkg = GameRuntime.getInstance().getPackageName();
        File file = new File(path);
        // The reference certificate is read from the cache entry of the current package name, not
        // from the file being checked.
        File certificateFile =
                CacheStorage.getInstance(context)
                        .getCache(pkg)
                        .getSignatureFile();
        byte[] certificate = null;
        // Extraction and verification use separate try blocks so a failed extraction returns early
        // and never passes a null certificate to verifySignature.
        try {
            certificate = PackageUtils.extractCertificate(file);
        } catch (CacheException e) {
            HLog.err(TAG, "checkSignInfo: extract certificate failed, path=" + path, e);
            onSignatureChecked(path, false, e);
            return;
        }
        try {
            PackageUtils.verifySignature(certificateFile, certificate);
            onSignatureChecked(path, true, null);
        } catch (CacheException e) {
            HLog.err(TAG, "checkSignInfo: verify signature failed, path=" + path, e);
            onSignatureChecked(path, false, e);
        }

        HLog.debug(TAG, "checkSignInfo end");
    }

    /**
     * Starts an asynchronous download of the current AppItem's URL; the result arrives later
     * through downloadListener rather than a return value.
     */
    private void downloadRpk() {
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        Bundle bundle = new Bundle();
        bundle.putString("rt_package_url", appItem.getDownloadUrl());
        HLog.debug(TAG, "downloadRpk package download url is " + appItem.getDownloadUrl());
        bundle.putString("rt_package_hash", "");

        AppStatisticsManager.getDefault()
                .recordRpkStartDownload(
                        appItem.getDownloadUrl(),
                        String.valueOf(appItem.getSize()),
                        appItem.getUpdateType());
        // The network check runs before the request. When offline the stage fails immediately and
        // a download result of "-1" is recorded, which also triggers the extra show-result record
        // in reportDownloadStats.
        if (NetworkUtils.isNetworkAvailable()) {
            if (packageManager != null) {
                packageManager.downloadPackage(bundle, downloadListener);
            } else {
                HLog.err(TAG, "error of downloadRpk: mPackageManager is null");
            }
        } else {
            callback.onLoadFailed(
                    GameLoadingManager.ERROR_NETWORK_UNAVAILABLE,
                    context.getString(R.string.fail_view_no_network),
                    null);
            reportDownloadStats(
                    System.currentTimeMillis() - 1,
                    "-1",
                    "30003",
                    "network_exception",
                    "0");
        }
    }

    /**
     * Returns null for a null or empty input, otherwise a new list, possibly empty, holding only
     * the entries SubpackageInfo.isTypeSubpackage accepts for the given type.
     */
    private List<SubpackageInfo> filterSubpackages(List<SubpackageInfo> subpackageInfos, int type) {
        List<SubpackageInfo> resultPackages = null;
        if (subpackageInfos != null && !subpackageInfos.isEmpty()) {
            resultPackages = new ArrayList<>();
            for (SubpackageInfo subpackageInfo : subpackageInfos) {
                if (SubpackageInfo.isTypeSubpackage(subpackageInfo, type)) {
                    resultPackages.add(subpackageInfo);
                }
            }
        }
        return resultPackages;
    }

    /**
     * Runs on the IO executor because it reads manifest.json from disk. Any exception is only
     * logged, and notifyLoadFinishOnUi still runs afterwards, so the stage finishes even when the
     * AppItem refresh fails.
     */
    private void updateAppInfo() {
        Executors.io()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String pkg = GameRuntime.getInstance().getPackageName();
                                    Bundle pkgInfo = packageManager.getPackageInfo(pkg);
                                    String appPath =
                                            pkgInfo.getString("rt_package_content_path");

                                    // The manifest is read from the content path the package
                                    // manager reports for the installed package, not from the
                                    // downloaded file path.
                                    File manifestFile = new File(appPath, "manifest.json");
                                    String manifest =
                                            TextReader.get().read(new FileSource(manifestFile));
                                    AppInfo appInfo =
                                            AppInfo.fromString(context, manifest);

                                    AppItem appItem = GameRuntime.getInstance().getAppItem();
                                    // The debugger flag is set before update so the AppItem
                                    // carries it when dispatchPackageInstalledFromSub receives it.
                                    appItem.setFromDebuggerInstall(isFromDebugger);
                                    appItem.update(appInfo, true);

                                    CacheStorage cacheStorage = CacheStorage.getInstance(context);
                                    cacheStorage.dispatchPackageInstalledFromSub(
                                            context, pkg, appItem, false);
                                } catch (Exception e) {
                                    HLog.err(TAG, "Failed to update appInfo", e);
                                }

                                notifyLoadFinishOnUi();
                            }
                        });
    }

    /**
     * The counter is incremented after the download is started; the download itself finishes
     * later. Example: retryCount 2 downloads again and becomes 3, and the next call goes to
     * handleMissingPath. That reports a failure only for an empty path.
     */
    private void retryDownload(String path) {
        if (retryCount < MAX_RETRY_COUNT) {
            downloadRpk();
            retryCount++;
            HLog.info(TAG, "Retry download, count: " + retryCount);
        } else {
            handleMissingPath(path);
        }
    }

    /**
     * A null exception leaves code at 0, which takes the retry branch while retries remain.
     * Example: code 0, retryCount 1 and not debugger calls retryDownload; code 201 installs
     * whatever the retry count.
     */
    private void handleSignatureFailure(String path, CacheException e) {
        int code = 0;
        if (e != null) {
            code = e.getErrorCode();
            HLog.err(TAG, "Signature check failed, error: " + code, e);
        }

        // 错误码 201、202、109 或重试次数用尽时直接安装，否则重试
        if (code != 201
                && code != 202
                && code != 109
                && retryCount < MAX_RETRY_COUNT) {
            // For debugger packages no re-download happens. An empty path fails through
            // handleMissingPath, and a non-empty path is installed as in the else branch.
            if (isFromDebugger) {
                if (!handleMissingPath(path)) {
                    installGame(path);
                }
            } else {
                retryDownload(path);
            }
        } else {
            installGame(path);
        }
    }

    /**
     * Builds the install options from the current AppItem and the given file path. The result
     * arrives asynchronously through installListener.
     */
    private void installGame(String path) {
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        HLog.debug(TAG, "installGame: " + path);

        Bundle bundle =
                CocosConfig.buildInstallGamePackageOptions(
                        appItem.getPackageName(),
                        path,
                        "",
                        String.valueOf(appItem.getVersion()),
                        appItem.getAppName(),
                        isFromDebugger);

        // The install start is recorded even when packageManager is null and no install request is
        // sent.
        AppStatisticsManager.getDefault().recordRpkStartInstall(appItem.getUpdateType());
        if (packageManager != null) {
            packageManager.installPackage(bundle, installListener);
        } else {
            HLog.err(TAG, "installGame: mPackageManager is null");
        }
    }

    /**
     * Starts from the Bundle's ready flag. It is forced true when an AppItem exists and the
     * runtime reports the app installed. If still false, AppManager is asked only when the main
     * process did not exist before this process or the session timestamp is already in the past.
     */
    private boolean isAppReady(Bundle params) {

        boolean isAppReady =
                params.getBoolean("EXTRA_IS_APP_READY");
        AppItem appItem = GameRuntime.getInstance().getAppItem();

        if (appItem != null && GameRuntime.getInstance().isAppInstalled()) {
            isAppReady = true;
        }

        if (!isAppReady) {
            boolean isSessionExpired =
                    GameRuntime.getInstance().getSessionExpiredTimestamp()
                            < System.currentTimeMillis();

            if (!GameRuntime.getInstance().isMainProcessExistBeforeSubProcess() || isSessionExpired) {
                isAppReady =
                        AppManager.getInstance()
                                .isAppReady(GameRuntime.getInstance().getPackageName());
            }
        }

        HLog.info(
                TAG,
                "isAppReady: "
                        + isAppReady
                        + ", isAppInstalled: "
                        + GameRuntime.getInstance().isAppInstalled());

        return isAppReady;
    }

    /**
     * A negative available-space value is treated as unknown and yields false.
     */
    private boolean isDataDirHaveNotEnoughSpace() {
        File dir = context.getApplicationContext().getDataDir();
        long usableSpace = com.hihonor.gameengine.common.utils.FileUtils.getAvailableSpace(dir);
        HLog.debug(TAG, "isDataDirHaveNotEnoughSpace :usableSpace: " + usableSpace / (1024 * 1024));
        // Integer division truncates to whole megabytes. For example, 255.9 MB becomes 255, which
        // is below 256 and returns true, while 256.9 MB becomes 256 and returns false.
        if (usableSpace >= 0 && usableSpace / (1024 * 1024) < MIN_FREE_SPACE_MB) {
            return true;
        }

        return false;
    }

    /**
     * Returns true after reporting the load failure, so callers can stop; false means the path is
     * usable and nothing was reported.
     */
    private boolean handleMissingPath(String path) {
        if (path == null || path.trim().isEmpty()) {
            callback.onLoadFailed(GameLoadingManager.ERROR_INSTALL_PACKAGE_FAILED, MSG_FILE_NOT_FOUND, null);
            return true;
        }

        return false;
    }

    /**
     * On failure the install result is recorded with the exception message, or an empty message
     * when no exception was given, and the current retry count, before the retry or install
     * decision is made.
     */
    private void onSignatureChecked(String path, boolean success, CacheException e) {
        if (success) {
            installGame(path);
        } else {
            String failureMsg = "";
            if (e != null) {
                failureMsg = e.getMessage();
            }

            AppStatisticsManager.getDefault()
                    .recordRpkInstallResult(
                            "-1",
                            "30008",
                            failureMsg,
                            retryCount,
                            GameRuntime.getInstance().getAppItem().getUpdateType());

            handleSignatureFailure(path, e);
        }
    }

    /**
     * The finish callback is posted to the UI executor because updateAppInfo calls this from an IO
     * thread.
     */
    private void notifyLoadFinishOnUi() {
        Executors.ui()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoadFinish();
                            }
                        });
    }

    /**
     * begin is supplied by the caller and the end time is taken here. A result of "-1"
     * additionally records a failed game-show result.
     */
    private void reportDownloadStats(
            long begin, String result, String errCode, String errMsg, String downloadSize) {
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        AppStatisticsManager.getDefault()
                .recordRpkDownloadResult(
                        appItem.getDownloadUrl(),
                        String.valueOf(appItem.getSize()),
                        appItem.getUpdateType(),
                        begin,
                        System.currentTimeMillis(),
                        result,
                        errCode,
                        errMsg,
                        downloadSize);
        if ("-1".equals(result)) {
            AppStatisticsManager.getDefault()
                    .recordGameShowResult(
                            "-1",
                            "30001");
        }
    }

    @Override
    public void cancel() {
        if (packageManager != null) {
            packageManager.cancelPackageRequest();
        } else {
            HLog.err(TAG, "cancel: mPackageManager is null");
        }
    }

    @Override
    public void execute(Bundle params) {
        // Each execute call starts a fresh retry budget, even when the same stage object is
        // reused.
        retryCount = 0;
        // 获取GamePackageManager
        if (packageManager == null) {
            Object manager =
                    GameRuntime.getInstance()
                            .getCocosGameRuntime()
                            .getManager("rt_manager_game_package", null);
            // If the runtime does not provide a CocosGamePackageManager, execute returns without
            // any callback, leaving the stage unresolved for the caller.
            if (!(manager instanceof CocosGamePackageManager)) {
                HLog.err(TAG, "error of execute: not CocosGamePackageManager");
                return;
            }
            packageManager = (CocosGamePackageManager) manager;
        }

        isFromDebugger =
                params.getBoolean("EXTRA_FROM_DEBUGGER", false);
        int action =
                params.getInt("EXTRA_FROM_DEBUGGER_INSTALL_TYPE");
        int quickType = params.getInt("EXTRA_QUICK_TYPE", -1);
        boolean installedGameIsFromDebugger =
                params.getBoolean("installed_game_is_from_debugger_install", false);

        // Debugger subpackage data may arrive either as a JSON string or as an already built List.
        // Any other type leaves the list empty, and any parse or cast error is caught so loading
        // continues.
        if (params.containsKey("EXTRA_FROM_DEBUGGER_SUBPACKAGES")) {
            try {
                Serializable subpackages = params.getSerializable(
                        "EXTRA_FROM_DEBUGGER_SUBPACKAGES");
                List<SubpackageInfo> subpackageInfos = new ArrayList<>();
                if (subpackages instanceof String && !TextUtils.isEmpty(subpackages.toString())) {
                    subpackageInfos = GsonUtils.gsonToList(
                            subpackages.toString(), SubpackageInfo.class);
                } else if (subpackages instanceof List) {
                    // Unchecked cast; a List holding other element types would only fail later,
                    // when the elements are read as SubpackageInfo.
                    subpackageInfos = (List<SubpackageInfo>) subpackages;
                } else {
                    HLog.err(TAG, "error get subpackageInfos");
                }
                AppItem appItem = GameRuntime.getInstance().getAppItem();
                // The AppItem lists are replaced only when at least one entry was parsed. Type 1
                // entries become subpackages and type 2 entries become plugins.
                if (!subpackageInfos.isEmpty()) {
                    appItem.setSubpackageInfo(filterSubpackages(subpackageInfos, 1));
                    appItem.setPluginPackageList(filterSubpackages(subpackageInfos, 2));
                }
            } catch (Exception e) {
                HLog.err(TAG, "error get subpackageInfos", e);
            }
        }

        // Branch order matters: local debugger install is checked before scan install, then a
        // previously debugger-installed game, and only then the normal ready check.
        if (DebugUtils.isFromDebuggerLocalInstall(isFromDebugger, action)) {
            HLog.info(TAG, "from debugger local install");
            String path = params.getString("EXTRA_DEBUGGER_RPK_PATH", "");
            if (!TextUtils.isEmpty(path)) {
                checkSignInfo(path);
            } else {
                HLog.err(TAG, "error of install Debugger file: params invalid");
                // With an empty local path the stage finishes only when direct debug start was
                // requested; otherwise this branch makes no callback.
                if (params.getBoolean("EXTRA_DIRECT_START_DEBUG")) {
                    callback.onLoadFinish();
                }
            }
        } else if (DebugUtils.isFromDebuggerScanInstall(isFromDebugger, action, quickType)) {
            HLog.info(TAG, "from debugger scan install");
            downloadRpk();
        } else if (installedGameIsFromDebugger) {
            HLog.info(TAG, "installed game is from debugger install");
            downloadRpk();
        } else {
            HLog.info(TAG, "from normal install");
            if (isAppReady(params)) {
                HLog.info(TAG, "app is ready");
                callback.onLoadFinish();
            } else {
                HLog.info(TAG, "app is not ready");
                downloadRpk();
            }
        }
    }

    /**
     * Receives download events from the package manager and forwards progress, stage changes and
     * outcomes to the stage callback and statistics.
     */
    public class DownloadListener implements CocosGamePackageManager.PackageDownloadListener {
        /**
         * Last value from onDownloadProgress, reported as the downloaded size in success and
         * failure statistics.
         */
        private long downloadedSize;
        /**
         * Set in onDownloadStart; a failure arriving before any start event reports a begin time
         * of 0.
         */
        private long downloadStartTime = 0;

        private DownloadListener() {
        }

        @Override
        public void onDownloadFailure(Throwable throwable) {
            HLog.err(TAG, "download onFailure:", throwable);

            reportDownloadStats(
                    downloadStartTime,
                    "-1",
                    HAStatisticsHelper.getDownloadErrorCode(throwable),
                    HAStatisticsHelper.getDownloadErrorMsg(throwable),
                    downloadedSize + "");
            // Failures are classified in order: an unknown host message means no network. A
            // no-space exception, or a missing file while the data dir is below the free-space
            // minimum, means a full disk. Anything else is a generic download failure.
            if (throwable.getMessage() != null
                    && throwable.getMessage().contains("UnknownHostException")) {
                callback.onLoadFailed(
                        GameLoadingManager.ERROR_NETWORK_UNAVAILABLE,
                        context.getString(R.string.fail_view_no_network),
                        null);
            } else if (ExceptionUtils.isNoSpaceLeftException(throwable)
                    || (throwable instanceof FileNotFoundException && isDataDirHaveNotEnoughSpace())) {
                callback.onLoadFailed(
                        GameLoadingManager.ERROR_DOWNLOAD_NO_SPACE_LEFT,
                        context.getString(R.string.no_space_left_on_device_click_clean_up),
                        null);
            } else {
                GameRuntime gameRuntime = GameRuntime.getInstance();
                if (gameRuntime != null) {
                    AppItem appItem = gameRuntime.getAppItem();
                    // A known app name gives a localized retry message; otherwise the raw
                    // throwable message is passed on, which may be null.
                    if (appItem != null && !TextUtils.isEmpty(appItem.getAppName())) {
                        callback.onLoadFailed(
                                GameLoadingManager.ERROR_DOWNLOAD_PACKAGE_FAILED,
                                context.getString(
                                        R.string.failed_get_data_try_again, appItem.getAppName()),
                                null);
                        return;
                    }
                }
                callback.onLoadFailed(GameLoadingManager.ERROR_DOWNLOAD_PACKAGE_FAILED, throwable.getMessage(), null);
            }
        }

        @Override
        public void onDownloadProgress(long current, long total) {
            downloadedSize = current;
            // Progress is a percentage from 0 to 100. A zero total reports 0 instead of dividing
            // by zero; for example, current 25 and total 200 reports 12.5.
            if (total == 0) {
                callback.onLoadProgress(0);
            } else {
                callback.onLoadProgress((float) current / (float) total * 100);
            }
        }

        @Override
        public void onDownloadRetry(int count) {
            HLog.ver(TAG, "onDownloadRetry: " + count);
        }

        @Override
        public void onDownloadStart() {
            HLog.info(TAG, "start download");
            // Starts the same timer keys that onInstallSuccess ends, so the measured span covers
            // download, signature check and install.
            TimeCostMonitor.getInstance()
                    .start(
                            "8833000061",
                            "1",
                            "t6");
            callback.onStartNewStage(GameLoadingManager.LoadingCallback.STAGE_DOWNLOAD_PACKAGE);
            downloadStartTime = System.currentTimeMillis();
        }

        @Override
        public void onDownloadSuccess(String filePath) {
            HLog.info(TAG, "download success");

            HLog.debug(TAG, "onSuccess: " + filePath);

            // Success is recorded before the signature check, so a package that later fails
            // verification still counts as a successful download.
            reportDownloadStats(
                    downloadStartTime,
                    "0",
                    "0",
                    null,
                    downloadedSize + "");

            // Download success does not finish the stage; the downloaded file goes through
            // checkSignInfo, which leads to installGame or a retry.
            checkSignInfo(filePath);
        }
    }

    /**
     * Receives install events; only onInstallSuccess leads on to finishing the stage, through
     * updateAppInfo.
     */
    public class InstallListener implements CocosGamePackageManager.PackageInstallListener {
        private InstallListener() {
        }

        @Override
        public void onInstallFailure(Throwable throwable) {
            HLog.err(TAG, "install onFailure:", throwable);

            // The default message is used only when no throwable is given.
            String failureMsg = "install failure";
            if (throwable != null) {
                failureMsg = throwable.getMessage();
            }
            // The same full-disk test as for download failures, so both stages report the same
            // no-space error code and message.
            if (ExceptionUtils.isNoSpaceLeftException(throwable)
                    || (throwable instanceof FileNotFoundException && isDataDirHaveNotEnoughSpace())) {
                callback.onLoadFailed(
                        GameLoadingManager.ERROR_DOWNLOAD_NO_SPACE_LEFT,
                        context.getString(R.string.no_space_left_on_device_click_clean_up),
                        null);
            } else {
                callback.onLoadFailed(GameLoadingManager.ERROR_INSTALL_PACKAGE_FAILED, failureMsg, null);
            }

            AppStatisticsManager.getDefault()
                    .recordRpkInstallResult(
                            "-1",
                            HAStatisticsHelper.getInstallErrorCode(throwable),
                            HAStatisticsHelper.getInstallErrorMsg(throwable),
                            retryCount,
                            GameRuntime.getInstance().getAppItem().getUpdateType());
        }

        @Override
        public void onInstallProgress(float percent) {
            HLog.debug(TAG, "onInstallProgress: " + percent);
            // Install progress is forwarded unchanged, as the percentage the package manager
            // reports.
            callback.onLoadProgress(percent);
        }

        @Override
        public void onInstallStart() {
            HLog.info(TAG, "start install");
            callback.onStartNewStage(GameLoadingManager.LoadingCallback.STAGE_INSTALL_PACKAGE);
        }

        @Override
        public void onInstallSuccess() {
            HLog.info(TAG, "install success");
            TimeCostMonitor.getInstance()
                    .end(
                            "8833000061",
                            "1",
                            "t6");
            // The installed flag is set before the manifest refresh so isAppReady treats the app
            // as installed from now on.
            GameRuntime.getInstance().setAppInstalled(true);
            // Stage completion comes from updateAppInfo's IO task, so the install result below may
            // be recorded before onLoadFinish runs.
            updateAppInfo();
            AppStatisticsManager.getDefault()
                    .recordRpkInstallResult(
                            "0",
                            "0",
                            null,
                            retryCount,
                            GameRuntime.getInstance().getAppItem().getUpdateType());
        }
    }
}
