/*
 * Manages game packages under packageDir, each game as a gameId folder holding version content
 * folders beside one detail.json record. Downloads go straight to the shared downloader under the
 * runtime_manager_package tag, with each callback forwarded to the listener. Install, remove and
 * list run as tasks on the executor, each tracked with its Future in weak maps that are also
 * handed to the task along with a main-looper Handler. getPackageInfo and getGameConfig read
 * detail.json and the version folder's manifest.json, and setPackageInfo rewrites only the extra
 * field. cancelPackageRequest cancels the download tag and every tracked Future.
 */
package com.cocos.runtime;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cocos.game.CocosGameConfigV2;
import com.cocos.game.CocosGamePackageManager;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageManager2 implements CocosGamePackageManager {
    public final PluginDownloader store;
    public final ExecutorService executor;
    public final File packageDir;
    /**
     * Bound to the main looper, so runnables posted through it run on the main thread.
     */
    public final Handler mainHandler = new Handler (Looper.getMainLooper());

    public final WeakHashMap<String, Future<?>> installFutures = new WeakHashMap<> ();
    public final WeakHashMap<String, PackageInstallTask> installTasks = new WeakHashMap<> ();
    public final WeakHashMap<String, Future<?>> removeFutures = new WeakHashMap<> ();
    public final WeakHashMap<String, PackageRemoveTask> removeTasks = new WeakHashMap<> ();
    public final WeakHashMap<String, Future<?>> listFutures = new WeakHashMap<> ();
    public final WeakHashMap<String, PackageListTask> listTasks = new WeakHashMap<> ();

    /**
     * Passes a null destination and forwards every callback unchanged; only a null rt_package_url
     * fails early, since an empty string is passed on to the downloader.
     */
    @Override
    public void downloadPackage(@NonNull Bundle arguments, @NonNull PackageDownloadListener listener) {
        String url = arguments.getString("rt_package_url", null);
        if (url == null) {
            listener.onDownloadFailure(new Throwable("can't find url"));
            return;
        }

        String hash = arguments.getString("rt_package_hash", null);
        store.download("runtime_manager_package", url, hash, null, new DownloadCallback() {
            @Override
            public void onStart(@NonNull String url) {
                listener.onDownloadStart();
            }

            @Override
            public void onRetry(@NonNull String url, int attemptNumber) {
                listener.onDownloadRetry(attemptNumber);
            }

            @Override
            public void onProgress(@NonNull String url, long downloaded, long total) {
                listener.onDownloadProgress(downloaded, total);
            }

            @Override
            public void onSuccess(@NonNull String url, String destination) {
                listener.onDownloadSuccess(destination);
            }

            @Override
            public void onError(@NonNull String url, Throwable error) {
                listener.onDownloadFailure(error);
            }
        });
    }

    /**
     * Keyed by gameId. The folder is built directly rather than through getPackageDir, so
     * ensureWritable is not run before the task checks whether it exists; deletion covers every
     * version folder and detail.json inside it.
     */
    @Override
    public void removePackage (@NonNull String gameId, @NonNull PackageRemoveListener listener) {
        String key = gameId;
        File appFolder = new File (packageDir, gameId);
        PackageRemoveTask task = new PackageRemoveTask (mainHandler, removeFutures, removeTasks, gameId, appFolder, listener);
        removeTasks.put (key, task);
        removeFutures.put(key, executor.submit(task));
    }

    @Override
    public void installPackage (@NonNull Bundle arguments, @NonNull PackageInstallListener listener) {
        String key = arguments.getString ("rt_package_game_id", "");
        String version = arguments.getString ("rt_package_version", "");

        File appFolder = getPackageDir(key);
        File contentFolder = new File (appFolder, version);
        try {
            // Failures are only logged; the install still goes ahead and the task meets any folder
            // problem itself.
            IoUtils2.ensureWritable(contentFolder);
        } catch (Exception e) {
            Log.e("runtime_manager_package", e.toString());
        }

        // Writes the paths the task needs into the caller's Bundle, which is changed in place: the
        // version content folder, gameId/detail.json and the game folder.
        arguments.putString("rt_package_content_path", contentFolder.getAbsolutePath());
        arguments.putString("rt_package_detail_path", getDetailPath(key));
        arguments.putString("package_app_dir", getPackageDir(key).getAbsolutePath());
        String subpackageRoot = arguments.getString("rt_package_subpackage_root");
        // A non-empty subpackage root turns on merge mode for the install.
        if (!TextUtils.isEmpty(subpackageRoot)) {
            arguments.putBoolean("rt_package_merge", true);
        }

        PackageInstallTask task = new PackageInstallTask (mainHandler, installFutures, installTasks, arguments, listener);
        // Keyed by game id, so installing the same game again replaces the tracked task and
        // Future.
        installTasks.put(key, task);
        installFutures.put(key, executor.submit (task));
    }

    @Override
    public void listPackage (@NonNull PackageListListener listener) {
        // No strong set of these keys is kept, so the weak-map entries last only while some other
        // reference to the key string remains.
        String key = System.nanoTime() + "";
        PackageListTask task = new PackageListTask(this, mainHandler, listFutures, listTasks, key, packageDir, listener);
        listTasks.put (key, task);
        listFutures.put(key, executor.submit (task));
    }

    @Override
    public void cancelPackageRequest () {
        // Cancels only the runtime_manager_package tag that downloadPackage uses.
        store.cancel("runtime_manager_package", true);

        for (Map.Entry<String, Future<?>> e : installFutures.entrySet ()) {
            // All three task kinds use started: a listener gets a cancel failure only when cancel
            // succeeded and the task had not begun running.
            if (e.getValue ().cancel (true)) {
                PackageInstallTask task = installTasks.get (e.getKey ());
                if (task != null && !task.started) {
                    task.listener.onInstallFailure(new Throwable ("installation cancelled"));
                }
            }
        }
        installFutures.clear ();
        installTasks.clear ();

        for (Map.Entry<String, Future<?>> e : removeFutures.entrySet ()) {
            if (e.getValue ().cancel (true)) {
                PackageRemoveTask task = removeTasks.get (e.getKey ());
                if (task != null && !task.started) {
                    task.listener.onRemoveFailure (new Throwable ("removing cancelled"));
                }
            }
        }
        removeFutures.clear ();
        removeTasks.clear ();

        for (Map.Entry<String, Future<?>> e : listFutures.entrySet ()) {
            if (e.getValue ().cancel (true)) {
                PackageListTask task = listTasks.get (e.getKey ());
                if (task != null && !task.started) {
                    task.listener.onListFailure (new Throwable ("listing cancelled"));
                }
            }
        }
        listFutures.clear ();
        listTasks.clear ();
    }

    /**
     * Returns null when detail.json is missing or unreadable, when it lacks rt_package_version or
     * rt_package_game_id, or when the version folder can't be resolved.
     */
    @Override
    public Bundle getPackageInfo(@NonNull String gameId) {
        String detailPath = getDetailPath(gameId);
        JSONObject detail = IoUtils2.readJsonObjectFromPath(detailPath);
        if (detail == null) {
            return null;
        }

        // Reads the same detail.json again; its version names the content folder inside the game
        // folder.
        JSONObject recentDetail = IoUtils2.readJsonObjectFromPath(getDetailPath(gameId));
        String packageDir = null;
        if (recentDetail != null) {
            try {
                // getString throws on a missing key, which leaves packageDir null and makes the
                // result null.
                String contentName = recentDetail.getString("rt_package_version");
                File dir = new File(getPackageDir(gameId), contentName);
                try {
                    IoUtils2.ensureWritable(dir);
                } catch (Exception e) {
                    Log.e("runtime_manager_package", e.toString());
                }

                packageDir = dir.getAbsolutePath();
            } catch (JSONException e) {
            }
        }

        if (packageDir == null) {
            return null;
        }

        String version = null;
        String detailGameId = null;
        String extra = null;
        try {
            version = detail.getString("rt_package_version");
            detailGameId = detail.getString("rt_package_game_id");
        } catch (JSONException e) {
            return null;
        }

        // the extra field is optional
        try {
            extra = detail.getString("rt_package_extra");
        } catch (JSONException e) {
        }

        Bundle info = new Bundle();
        // Example: game g1 at version 2 gives content path packageDir/g1/2 and detail path
        // packageDir/g1/detail.json.
        info.putString("rt_package_content_path", packageDir);
        info.putString("rt_package_detail_path", detailPath);
        info.putString("rt_package_version", version);
        info.putString("rt_package_game_id", detailGameId);
        if (extra != null) {
            info.putString("rt_package_extra", extra);
        }

        return info;
    }

    /**
     * Gets the version through getPackageInfo, then loads packageDir/gameId/version/manifest.json;
     * a missing manifest gives a default GameConfig, while one that fails to load gives null after
     * its stack trace is printed.
     */
    @Override
    public CocosGameConfigV2 getGameConfig(@NonNull String gameId) {
        Bundle info = getPackageInfo(gameId);
        if (info == null) {
            return null;
        }

        String version = info.getString("rt_package_version");
        File appDir = new File(getPackageDir(gameId), version);
        File configPath = new File(appDir, "manifest.json");
        if (!configPath.exists()) {
            return new GameConfig();
        }

        GameConfig config = null;
        try {
            config = new GameConfig(configPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return config;
    }

    /**
     * Always gameId/detail.json inside packageDir, one record per game shared by all its versions.
     */
    public final String getDetailPath(String gameId) {
        File temp = new File(getPackageDir(gameId), "detail.json");
        return temp.getAbsolutePath();
    }

    /**
     * Runs ensureWritable on every call, getDetailPath's included, and only logs failures, so
     * callers get the path even when the folder is unusable.
     */
    public final File getPackageDir (String gameId) {
        File appFolder = new File (packageDir, gameId);
        try {
            IoUtils2.ensureWritable(appFolder);
        } catch (Exception e) {
            Log.e("runtime_manager_package", e.toString());
        }

        return appFolder;
    }

    /**
     * Changes only rt_package_extra: returns false if the bundle lacks it or detail.json can't be
     * read, otherwise the result of writing the whole updated JSON back to the file.
     */
    @Override
    public boolean setPackageInfo(@NonNull String gameId, @NonNull Bundle info) {
        String extra = info.getString("rt_package_extra");
        if (extra == null) {
            return false;
        }

        File detailFile = new File(getDetailPath(gameId));
        JSONObject detail = IoUtils2.readJsonObject(detailFile);
        if (detail == null) {
            return false;
        }

        try {
            detail.put("rt_package_extra", extra);
            return IoUtils2.writeString(detailFile, detail.toString());
        } catch (JSONException e) {
            String message = e.getMessage();
            Log.e("runtime_manager_package", message == null ? "unknown error" : message);
        }

        return false;
    }

    public PackageManager2 (PluginDownloader downloader, ExecutorService executor, File packageDir) {
        this.store = downloader;
        this.executor = executor;
        this.packageDir = packageDir;
    }
}
