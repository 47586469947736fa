/*
 * Installs, one at a time, every plugin listed in the current game's config before the game loads.
 * execute resolves the package and plugin managers from the runtime once and caches them, reads
 * the plugin bundles, resets the index and starts installPlugins. installPlugins walks pluginIndex
 * through the array: it skips entries without a path, moves past installed ones, and hands missing
 * ones to downloadPluginPackage. downloadPluginPackage matches the entry against the app item's
 * plugin package list, then either installs from a local file or downloads first. The listeners
 * resume the walk: a finished download is passed on to install, and a finished install advances
 * pluginIndex and recurses. Download and install failures end the stage through onLoadFailed, and
 * the shared plugins, pluginIndex and appItem fields mean one plugin's callbacks must complete
 * before the next starts.
 */
package org.brivirel.game.loading;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cocos.game.CocosGameConfigV2;
import com.cocos.game.CocosGamePackageManager;
import com.cocos.game.CocosGamePluginManagerV2;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.utils.FileUtils;
import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.quickgame.R;

import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;
import org.brivirel.model.SubpackageInfo;

import java.util.Iterator;

/**
 * name: 下载小游戏插件
 * des: 下载各个插件包
 */
public class GameLoadingStageDownloadPlugin implements IGameLoadingStage {
    private static final String TAG = "GameLoadingStageDownloadPlugin";
    private final Context context;
    private final StageCallback callback;
    /**
     * Resolved lazily in execute and kept, so a repeated execute reuses them.
     */
    private CocosGamePackageManager packageManager;
    private CocosGamePluginManagerV2 pluginManager;
    /**
     * Plugin entries from the game config; each bundle supplies provider, path and version, and
     * gets package hash, path or url keys added before it is passed to the plugin manager.
     */
    private Bundle[] plugins;
    /**
     * Index of the plugin being handled; it is reset in execute and advanced only when a plugin is
     * skipped as local, is found installed, or installs successfully.
     */
    private int pluginIndex = 0;
    private AppItem appItem;
    /**
     * One listener instance serves every plugin, so callbacks use pluginIndex rather than the
     * bundle they receive to decide what comes next.
     */
    private final CocosGamePluginManagerV2.PluginInstallListener installListener;
    private final CocosGamePluginManagerV2.PluginDownloadListener downloadListener;

    public GameLoadingStageDownloadPlugin(Context context, StageCallback callback) {
        this.context = context;
        this.callback = callback;
        this.installListener = new InstallListener();
        this.downloadListener = new DownloadListener();
    }

    /**
     * 取消插件请求
     */
    @Override
    public void cancel() {
        // Catching Throwable also covers cancel arriving before execute has set pluginManager,
        // where the call fails and is only logged.
        try {
            pluginManager.cancelPluginRequest();
        } catch (Throwable t) {
            HLog.err(TAG, "Cocos future is null", t);
        }
    }

    @Override
    public void execute(Bundle arg) {
        // A missing or wrong-typed manager is not reported as an error: the stage finishes and
        // loading continues without plugins.
        if (packageManager == null) {
            Object manager = GameRuntime.getInstance().getCocosGameRuntime().getManager("rt_manager_game_package", null);
            if (!(manager instanceof CocosGamePackageManager)) {
                HLog.err(TAG, "execute failed: not CocosGamePackageManager");
                callback.onLoadFinish();
                return;
            }
            packageManager = (CocosGamePackageManager) manager;
        }
        if (pluginManager == null) {
            Object manager = GameRuntime.getInstance().getCocosGameRuntime().getManager("rt_manager_plugin", null);
            if (!(manager instanceof CocosGamePluginManagerV2)) {
                HLog.err(TAG, "execute failed: not CocosGamePluginManagerV2");
                callback.onLoadFinish();
                return;
            }
            pluginManager = (CocosGamePluginManagerV2) manager;
        }
        this.appItem = GameRuntime.getInstance().getAppItem();
        // Without an app item there is nothing to match plugin packages against, so the stage
        // finishes.
        if (appItem == null) {
            callback.onLoadFinish();
            return;
        }
        // A null config or an empty or null plugin array also finishes the stage immediately.
        CocosGameConfigV2 gameConfig = packageManager.getGameConfig(GameRuntime.getInstance().getPackageName());
        if (gameConfig != null) {
            this.plugins = gameConfig.plugins();
            if (plugins != null && plugins.length != 0) {
                HLog.info(TAG, "plugins size：" + plugins.length);
                // Reset so a repeated execute starts again from the first entry.
                pluginIndex = 0;
                installPlugins();
            } else {
                HLog.info(TAG, "execute no plugins");
                callback.onLoadFinish();
            }
        } else {
            callback.onLoadFinish();
        }
    }


    /**
     * download rpk plugin packages when any package missing
     */
    private void downloadPluginPackage() {
        Bundle arg = plugins[pluginIndex];
        String provider = arg.getString("provider");
        // An absent version becomes an empty string, which makes findPluginPackage return null, so
        // the stage fails instead of matching a package.
        String version = arg.getString("version", "");

        SubpackageInfo packageInfo = findPluginPackage(provider, version);
        if (packageInfo == null) {
            HLog.info(TAG, "downloadPluginPackage Fail: can't find plugin package");
            callback.onLoadFailed(GameLoadingManager.ERROR_DOWNLOAD_PLUGIN_FAILED,
                    context.getString(R.string.failed_get_data_try_again, appItem.getAppName()), null);
            return;
        }

        String downloadUrl = packageInfo.getSrc();
        // When src names an existing file it is installed straight from disk, skipping the
        // download listener, with the provider stored as the package hash.
        if (FileUtils.isFileExist(downloadUrl)) { // local debugger rpk
            HLog.info(TAG, "is debugger local install:" + downloadUrl);
            arg.putString("rt_plugin_package_hash", packageInfo.getProvider());
            arg.putString("rt_plugin_package_path", downloadUrl);
            pluginManager.installPluginPackage(arg, installListener);
        } else {
            HLog.info(TAG, "downloadPluginPackage online install:" + downloadUrl);
            arg.putString("rt_plugin_package_url", downloadUrl);
            // Offline, the stage fails at once with the no-network message instead of starting a
            // download.
            if (NetworkUtils.isNetworkAvailable()) {
                pluginManager.downloadPluginPackage(arg, downloadListener);
            } else {
                callback.onLoadFailed(GameLoadingManager.ERROR_NETWORK_UNAVAILABLE, context.getString(R.string.fail_view_no_network), null);
            }

        }
    }


    /**
     * Recursive walk from pluginIndex on the calling thread; a missing plugin breaks the
     * recursion, and the walk resumes from onInstallSuccess. Example with three entries where the
     * second is missing: index 0 is installed, index 1 starts a download, install success sets the
     * index to 2, that entry is installed, and 3 equals the length, so onLoadFinish fires.
     */
    private void installPlugins() {
        if (pluginIndex < plugins.length) {
            Bundle arg = plugins[pluginIndex];
            String provider = arg.getString("provider");
            String pluginName = arg.getString("path");
            String version = arg.getString("version");

            // An entry without provider finishes the whole stage, so later entries are never
            // checked.
            if (TextUtils.isEmpty(provider)) {
                HLog.info(TAG, "installPlugin onLoadFinish: provider is null");
                callback.onLoadFinish();
                return;
            }

            // Only the index moves on; no package lookup is done for this entry.
            if (TextUtils.isEmpty(pluginName)) { // 本地插件
                HLog.info(TAG, "installPlugin start: local plugin");
                pluginIndex++;
                installPlugins();
                return;
            }

            if (pluginManager.getPluginInfo(arg) == null) { // 插件未安装
                HLog.info(TAG, "plugin not installed: name=" + pluginName + ", provider=" + provider + ", version=" + version + ", packageName:" + appItem.getPackageName());
                downloadPluginPackage();
            } else { // 已安装，下一个插件
                HLog.info(TAG, "plugin installed: name=" + pluginName + ", provider=" + provider + ", version=" + version + ", packageName:" + appItem.getPackageName());
                pluginIndex++;
                installPlugins();
            }
        } else {
            HLog.info(TAG, "all plugins installed");
            callback.onLoadFinish();
        }
    }


    /**
     * Linear search of the app item's plugin package list for an entry of subpackage type 2 whose
     * provider and version both equal the requested ones; the first match wins. Returns null for
     * an empty provider or version, a null app item, or a null or empty list.
     */
    private SubpackageInfo findPluginPackage(String provider, String version) {
        if (TextUtils.isEmpty(provider) || TextUtils.isEmpty(version) || appItem == null || appItem.getPluginPackageList() == null || appItem.getPluginPackageList().isEmpty()) {
            return null;
        }
        Iterator it = appItem.getPluginPackageList().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            SubpackageInfo info = (SubpackageInfo) it.next();
            if (SubpackageInfo.isTypeSubpackage(info, 2) && provider.equals(info.getProvider()) && version.equals(info.getVersion())) {
                return info;
            }
        }
        return null;
    }


    /**
     * Receives install callbacks for both local-file and downloaded packages.
     */
    public class InstallListener implements CocosGamePluginManagerV2.PluginInstallListener {

        @Override
        public void onInstallProgress(@NonNull Bundle arg, int progress) {
            // Progress is scaled by 0.01, so 50 is reported as 0.5.
            callback.onLoadProgress((float) (0.01 * progress));
        }

        @Override
        public void onInstallStart(@NonNull Bundle arg) {
            HLog.debug(TAG, "onInstallStart");
            callback.onStartNewStage(GameLoadingManager.LoadingCallback.STAGE_INSTALL_PLUGIN);
        }

        @Override
        public void onInstallSuccess(@NonNull Bundle arg) {
            HLog.info(TAG, "onInstallSuccess：" + appItem.getAppName());
            // Only success advances the walk; on failure pluginIndex stays on the failed plugin.
            pluginIndex++;
            installPlugins();
        }

        @Override
        public void onInstallFailure(@NonNull Bundle arg, Throwable t) {
            HLog.err(TAG, "onInstallFailure", t);
            String msg = t != null ? t.getMessage() : "install failure";
            callback.onLoadFailed(GameLoadingManager.ERROR_INSTALL_PLUGIN_FAILED, msg, null);
        }
    }

    /**
     * Receives download callbacks; a successful download is chained straight into installation.
     */
    public class DownloadListener implements CocosGamePluginManagerV2.PluginDownloadListener {

        @Override
        public void onPluginDownloadStart(@NonNull Bundle param) {
            HLog.debug(TAG, "onPluginDownloadStart");
            callback.onStartNewStage(GameLoadingManager.LoadingCallback.STAGE_DOWNLOAD_PLUGIN);
        }

        @Override
        public void onPluginDownloadSuccess(@NonNull Bundle param, @NonNull String packagePath) {
            HLog.debug(TAG, "onPluginDownloadSuccess: " + packagePath);
            // The path is added to the same bundle, which still carries provider and version, and
            // installation continues through InstallListener.
            param.putString("rt_plugin_package_path", packagePath);
            pluginManager.installPluginPackage(param, installListener);
        }

        @Override
        public void onPluginDownloadProgress(@NonNull Bundle param, long cur, long total) {
            if (total == 0) {
                callback.onLoadProgress(0);
            } else {
                // Reported as a percentage, for example 512 of 2048 gives 25.0; when total is 0, 0
                // is reported instead of dividing.
                callback.onLoadProgress((float) cur / total * 100);
            }
        }

        @Override
        public void onPluginDownloadRetry(@NonNull Bundle param, int retryCount) {
            HLog.ver(TAG, "onPluginDownloadRetry: " + retryCount);
        }

        @Override
        public void onPluginDownloadFailure(@NonNull Bundle param, Throwable t) {
            HLog.err(TAG, "onPluginDownloadFailure", t);
            final String errorMsg = t.getMessage();
            if (errorMsg != null) {
                HLog.err(TAG, errorMsg);
            }
            boolean unknownHost = false;
            // A message mentioning UnknownHostException is treated as no network and gets the same
            // error as the offline check in downloadPluginPackage.
            if (t.getMessage() != null && t.getMessage().contains("UnknownHostException")) {
                unknownHost = true;
            }
            if (unknownHost) {
                callback.onLoadFailed(GameLoadingManager.ERROR_NETWORK_UNAVAILABLE, context.getString(R.string.fail_view_no_network), null);
            } else {
                // Otherwise the message names the app when an app item with a non-empty name
                // exists, and falls back to the throwable's toString.
                GameRuntime runtime = GameRuntime.getInstance();
                if (runtime != null) {
                    AppItem item = runtime.getAppItem();
                    if (item != null && !TextUtils.isEmpty(item.getAppName())) {
                        callback.onLoadFailed(GameLoadingManager.ERROR_DOWNLOAD_PLUGIN_FAILED, context.getString(R.string.failed_get_data_try_again, item.getAppName()), null);
                        return;
                    }
                }
                callback.onLoadFailed(GameLoadingManager.ERROR_DOWNLOAD_PLUGIN_FAILED, t.toString(), null);
            }
        }
    }
}
