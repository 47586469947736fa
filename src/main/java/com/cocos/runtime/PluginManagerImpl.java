/*
 * Looks up, downloads and installs runtime plugins. key names a plugin's folder under pluginDir,
 * and getPluginInfo treats a plugin as installed only when that folder exists and its sibling
 * detail file holds a non-empty package hash. installPluginPackage keeps one entry per key in
 * installingPlugins, so a second request for a plugin whose task is still running only adds its
 * listener; InstallCallbackImpl removes the entry on success and tells each listener. Downloads
 * share one store tag, which cancelPluginRequest cancels along with every install future.
 */
package com.cocos.runtime;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cocos.game.CocosGamePluginManagerV2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.json.JSONObject;

import unnamed.LogHelper;

/**
 * The plugin manager. A plugin (provider, version) is installed in the folder
 * "provider_version" (or "provider") under the plugin dir, with its detail file beside it
 * ("provider_version.detail.json", holding the package hash). Installs run on the executor; the
 * listeners of a plugin being installed are kept in installingPlugins under "listeners", its
 * install task under "future".
 */
public class PluginManagerImpl implements CocosGamePluginManagerV2 {
    public final PluginDownloader store;
    public final ExecutorService executor;
    public final File pluginDir;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by key(args). Each value maps "listeners" to a List of PluginInstallListener and, once
     * a task is submitted, "future" to that task's Future.
     */
    public final Map<String, Map<String, Object>> installingPlugins = new HashMap<>();
    /**
     * Every submitted install future, kept so cancelPluginRequest can cancel them; entries stay
     * until that call clears the list.
     */
    public final List<Future<?>> futures = new ArrayList<>();

    public PluginManagerImpl(PluginDownloader store, ExecutorService executor, File pluginDir) {
        this.store = store;
        this.executor = executor;
        this.pluginDir = pluginDir;
    }

    /**
     * Hears the end of an install task and tells the plugin's listeners.
     */
    public static class InstallCallbackImpl implements PluginInstallTask.InstallCallback {
        public final PluginManagerImpl manager;

        public InstallCallbackImpl(PluginManagerImpl manager) {
            this.manager = manager;
        }

        @SuppressWarnings("unchecked")
        public void onInstallSuccess(Bundle args) {
            // Removing the entry first lets a later install of the same key start a new task. If
            // the entry is gone, for example after cancelPluginRequest cleared the map, no
            // listener is told.
            Map<String, Object> plugin = manager.installingPlugins.remove(key(args));
            if (plugin != null) {
                for (PluginInstallListener listener : (List<PluginInstallListener>) plugin.get("listeners")) {
                    listener.onInstallSuccess(args);
                }
            }
        }
    }

    /** The same key the install tasks use: provider_version, or provider without a version. */
    public static String key(Bundle args) {
        String provider = args.getString("provider");
        String version = args.getString("version");
        return !TextUtils.isEmpty(version) ? LogHelper.concat(provider, "_", version) : provider;
    }

    private File installDir(Bundle args) {
        return new File(pluginDir, key(args));
    }

    @Override
    public Bundle getPluginInfo(@NonNull Bundle params) {
        // Without a provider there is no folder name to look in, so the lookup returns null at
        // once.
        if (TextUtils.isEmpty(params.getString("provider"))) {
            return null;
        }
        File dir = installDir(params);
        // The detail file sits beside the folder, not inside it: folder pluginDir/p_1.0 has detail
        // file pluginDir/p_1.0.detail.json. A null from readJsonObject is handled below.
        JSONObject detail = IoUtils2.readJsonObject(new File(dir.getAbsolutePath() + ".detail.json"));
        // All three checks must pass; a folder without its detail file, or a detail file whose
        // rt_plugin_package_hash is empty, reads as not installed.
        if (!dir.isDirectory() || detail == null || TextUtils.isEmpty(detail.optString("rt_plugin_package_hash"))) {
            return null;
        }
        Bundle info = new Bundle();
        info.putString("provider", params.getString("provider"));
        info.putString("version", params.getString("version"));
        info.putString("path", dir.getAbsolutePath());
        return info;
    }

    @Override
    public void downloadPluginPackage(@NonNull Bundle params, @NonNull PluginDownloadListener listener) {
        String url = params.getString("rt_plugin_package_url");
        // Only a missing url is refused here; the hash is passed on as given, possibly null.
        if (url == null) {
            listener.onPluginDownloadFailure(params, new Throwable("can't find url"));
            return;
        }
        // Every download uses the tag "runtime_manager_plugin", which is how cancelPluginRequest
        // finds it. Each callback reports with the caller's params, not the tag.
        store.download("runtime_manager_plugin", url, params.getString("rt_plugin_package_hash"), null,
                new DownloadCallback() {
                    @Override
                    public void onStart(@NonNull String tag) {
                        listener.onPluginDownloadStart(params);
                    }

                    @Override
                    public void onRetry(@NonNull String tag, int attemptNumber) {
                        listener.onPluginDownloadRetry(params, attemptNumber);
                    }

                    @Override
                    public void onProgress(@NonNull String tag, long downloaded, long total) {
                        listener.onPluginDownloadProgress(params, downloaded, total);
                    }

                    @Override
                    public void onSuccess(@NonNull String tag, String destination) {
                        listener.onPluginDownloadSuccess(params, destination);
                    }

                    @Override
                    public void onError(@NonNull String tag, Throwable error) {
                        listener.onPluginDownloadFailure(params, error);
                    }
                });
    }

    /**
     * Writes the install folder ("path") and the detail file ("plugin_detail_json_path") into the
     * caller's Bundle, which the task and every listener get.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void installPluginPackage(@NonNull Bundle params, @NonNull PluginInstallListener listener) {
        String key = key(params);
        File dir = installDir(params);
        // Written before any listener or task sees params, so onInstallStart and the task both
        // read the final paths.
        params.putString("path", dir.getAbsolutePath());
        params.putString("plugin_detail_json_path", dir.getAbsolutePath() + ".detail.json");
        Map<String, Object> plugin = installingPlugins.get(key);
        // A failed install leaves its entry, so only an unfinished task counts as running.
        boolean running = plugin != null && !((Future<?>) plugin.get("future")).isDone();
        if (plugin == null) {
            plugin = new HashMap<>();
            plugin.put("listeners", new ArrayList<PluginInstallListener>());
            installingPlugins.put(key, plugin);
        }
        List<PluginInstallListener> listeners = (List<PluginInstallListener>) plugin.get("listeners");
        // A listener passed twice is kept once, so it is told once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // Every caller gets onInstallStart, including one that joins an install already running.
        listener.onInstallStart(params);
        if (!running) {
            // The task gets mainHandler and the same params Bundle. Its future replaces any
            // earlier one under "future", so a rerun after a finished task is tracked by the new
            // future.
            Future<?> future = executor.submit(new PluginInstallTask(mainHandler, params, new InstallCallbackImpl(this)));
            plugin.put("future", future);
            futures.add(future);
        }
    }

    @Override
    public void cancelPluginRequest() {
        // Downloads are stopped first, then every install task is cancelled with interruption.
        // Clearing installingPlugins afterwards means a task that still succeeds finds no entry
        // and tells no listener.
        store.cancel("runtime_manager_plugin", true);
        for (Future<?> future : futures) {
            future.cancel(true);
        }
        futures.clear();
        installingPlugins.clear();
    }
}
